/*
 * Shows one trip on a map, together with a list of its route points and a summary of distance,
 * speed, idle time, fuel and duration. The host calls showTrip, which stores the trip, configures
 * the map and builds the route rows. When the map reports ready, onMapReady draws the route,
 * places start, end and stop markers, and after a delay loads the trip's event markers on an
 * AsyncTask. Permission results and location provider changes only affect the map's location
 * toggle and camera.
 */
package com.brimebex.connectedcar.screens;

import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.TripDetailActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.TripFooterBinder;
import com.brimebex.connectedcar.adapters.TripHeaderBinder;
import com.brimebex.connectedcar.adapters.VehicleTripBinder;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.location.LocationProvidersReceiver.StateChangeListener;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.constants.TimeFrame;
import com.brimebex.connectedcar.entities.RouteStops;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.TripEvents;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.Util;

import app.adapter.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a trip's route, stops and events on the map, loading the event markers with an AsyncTask.
 */
public class TripDetailFragment extends LocalizedFragment implements MyMapTracking.MapStateListener, StateChangeListener, RefreshCallback, PermissionResultListener {
    private View progressView;
    private RecyclerView recyclerView;
    Toolbar toolbar;
    private TextView maxSpeedView;
    private TextView distanceView;
    private TextView idleMinutesView;
    private TextView consumptionView;
    private TextView totalMinutesView;
    /**
     * Map view used for markers, path drawing, camera moves and the location toggle; it is found
     * in initViews and configured in setupMap.
     */
    private MyMapTracking mapTracking;
    private DelegateAdapter adapter;

    /**
     * Rows for the route list. showTrip replaces it with a new list and addRouteStops appends to
     * it, so it must be non-null before stops are added.
     */
    private List<d.f.a.expandable.RouteItem> routeItems;

    /**
     * Set by showTrip; while it is null, onMapReady skips all drawing and only hides progress.
     */
    TripEntity trip;

    public TripDetailFragment(d.f.a.contract.BaseView baseView) {
        super(baseView);
    }

    /**
     * Enable location in case permission granted for required location
     */
    private void enableLocationTracking() {
        // Checks the toggle before enabling location so the control matches the map state; in this
        // class it is reached only when both requested permissions are granted.
        mapTracking.getToggleLocation().setChecked(true);
        mapTracking.enableLocation();
    }

    /*****
     * Add route stops on the route list.
     *
     * @param trip Trip Object
     */
    private void addRouteStops(TripEntity trip) {
        // Each stop is tagged with the trip's mode and appended after the start row that showTrip
        // has already added. showTrip appends the end row afterwards, which keeps the order start,
        // stops, end. There is no null check here, so the caller must check the stop list first.
        List<RouteStops> routeStopsList1 = trip.getRouteStopsList();
        for (RouteStops routeStop : routeStopsList1) {
            routeStop.setMode(trip.getTripMode());
            routeItems.add(routeStop);
        }
    }


    /*****
     * Draw markers on map.
     */
    private void loadMarkers(TripEntity trip) {
        // Runs TripMarkersTask with the trip as its only argument; the marker options are built
        // off the main thread and added to the map in onPostExecute.
        new TripMarkersTask().execute(trip);
    }

    /**
     * onPreExecute shows progress. doInBackground turns each trip event into a MarkerOptions with
     * the event's location and alert icon. onPostExecute adds each option to the map and then
     * hides progress.
     */
    class TripMarkersTask extends AsyncTask<Object, Void, List<MarkerOptions>> {

        TripEntity trip;

        @Override
        protected List<MarkerOptions> doInBackground(Object... objects) {

            // The trip is taken from the first execute argument. When ListUtils.isEmpty reports no
            // events, an empty list is returned and nothing is added.
            trip = (TripEntity) objects[0];
            List<MarkerOptions> markers = new ArrayList<>();
            if (d.f.a.utils.ListUtils.isEmpty(trip.getTripEvents()))
                return markers;

            MarkerOptions markerOptions;
            List<TripEvents> dataBase = trip.getTripEvents();
            for (TripEvents tripEvents : dataBase) {
                markerOptions = new MarkerOptions();
                markerOptions.position(tripEvents.getLocation());
                markerOptions.icon(BitmapDescriptorFactory.fromResource(tripEvents.getAlertIconId()));
                markers.add(markerOptions);
            }

            return markers;
        }

        @Override
        protected void onPostExecute(List<MarkerOptions> markerOptions) {
            // A null or empty result adds no markers, but progress is still hidden afterwards.
            if (markerOptions != null && markerOptions.size() > 0) {
                for (MarkerOptions marker : markerOptions) {
                    mapTracking.addMarkerOptions(null, marker);
                }
            }
            hideProgress();
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    /*****
     * Draw encode trip path on map.
     *
     * @param encodedPath Encoded trip path.
     */
    private void drawPath(final String encodedPath) {
        // The Handler is bound to the calling thread's looper and runs the draw 500 ms later. A
        // null path is checked inside the delayed task, so nothing is drawn for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (encodedPath != null) {
                    mapTracking.drawPath(encodedPath);
                }
            }
        }, 500);
    }

    /**
     * Makes the toolbar the action bar with a black back arrow and no title, and finishes the host
     * activity when the navigation icon is clicked. Any exception thrown during setup is caught
     * and ignored, which can leave the toolbar only partly configured.
     */
    private void setupToolbar() {
        try {
            getBaseActivity().setSupportActionBar(toolbar);
            Drawable upArrow = getBaseActivity().getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getBaseActivity().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
            getBaseActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TripDetailActivity) host).finish();
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Assigns all views. setupToolbar stays last because it needs the toolbar that is found here.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rvTrip);
        distanceView = (TextView) findView(R.id.view_history_total_distance);
        maxSpeedView = (TextView) findView(R.id.view_history_maxSpeed);
        toolbar = (Toolbar) findView(R.id.view_trip_history_activity_toolbar);
        progressView = findView(R.id.progress);
        mapTracking = (MyMapTracking) findView(R.id.myMapTracking);
        idleMinutesView = (TextView) findView(R.id.view_dashboard_idle_minutes);
        totalMinutesView = (TextView) findView(R.id.view_dashboard_total_minutes);
        consumptionView = (TextView) findView(R.id.view_dashboard_total_consumption);
        setupToolbar();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ride_detail;
    }

    @Override
    protected void onViewReady() {
        initViews();
        // Stays visible until onMapReady or the marker task hides it.
        showProgress();
        /*
          Resetting tracking screen permission listener
       */
        ((BaseActivity) getBaseActivity()).setPermissionListener(this);
    }

    @Override
    protected void onStartView() {
        super.onStartView();
    }


    @Override
    public void onMapCleared() {

    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    @Override
    protected void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
    }



    @Override
    protected void onStopView() {

    }


    @Override
    public void onRefresh() {
        mapTracking.refreshMap();
    }

    @Override
    public void onCameraMoveStarted() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location tracking is enabled only when exactly two results come back and both are
        // granted. For example, one grant and one denial, or a single-entry result, falls to the
        // else branch, which lets the map move to the current location.
        if (grantResults.length == 2 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            enableLocationTracking();

        } else {
            mapTracking.setShouldMoveToCurrentLocation(true);
        }
    }

    @Override
    public void onProvidersChanged() {
        // Recenters only when permission is held, location services are on, and the toggle exists
        // and is checked; a missing toggle stops the check before isChecked is called.
        if (LocationManager.hasLocationPermission(host.getBaseActivity()) &&
                LocationManager.isLocationEnabled(host.getBaseActivity()) &&
                mapTracking.getToggleLocation() != null &&
                mapTracking.getToggleLocation().isChecked()) {
            mapTracking.moveToCurrentLocation();
        }
    }

    /**
     * Disable location if it is not turned on in system
     */
    public void disableLocationIfUnavailable(){
        // Unchecks the toggle when either the permission or system location is missing; the null
        // check keeps a missing toggle from being touched.
        if (!LocationManager.hasLocationPermission(host.getBaseActivity()) ||
                !LocationManager.isLocationEnabled(host.getBaseActivity())) {

            if(mapTracking.getToggleLocation()!=null) {
                mapTracking.getToggleLocation().setChecked(false);

            }
        }
    }

    @Override
    public void onMapReady() {
        // The toggle is unchecked on every map-ready call, regardless of permission.
        mapTracking.getToggleLocation().setChecked(false);
        if (trip != null) {
            // A past trip with a recorded path is drawn directly. Otherwise the start, each stop
            // and the end are sent to the host for directions; two stops give four waypoints. A
            // null stop list adds no stops on that branch.
            if (trip.getTripMode() == TimeFrame.Past && trip.getPathFollowed() != null) {
                drawPath(trip.getPathFollowed());
            } else {
                List<LatLng> waypoints = new ArrayList<LatLng>();
                waypoints.add(trip.getStartLocation());
                if (trip.getRouteStopsList() != null) {
                    for (RouteStops stop : trip.getRouteStopsList()) {
                        waypoints.add(stop.getLocation());
                    }
                }
                waypoints.add(trip.getEndLocation());
                ((TripDetailActivity) host).fetchRouteDirections(waypoints);
            }
            // The start and end markers use the same car drawable as the stop markers added below.
            mapTracking.addMarker(trip.getStartLocation(), R.drawable.car);
            mapTracking.addMarker(trip.getEndLocation(), R.drawable.car);
            // Centers the camera on the end location at zoom 11 without animation.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(trip.getEndLocation())
                    .zoom(11)
                    .build();
            mapTracking.getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            List<RouteStops> routeStopsList = trip.getRouteStopsList();
            if (routeStopsList != null && routeStopsList.size() > 0) {
                for (int i = 0; i < trip.getRouteStopsList().size(); i++) {
                    mapTracking.addMarker(trip.getRouteStopsList().get(i).getLocation(), R.drawable.car);
                }
            }
            // After 500 ms the event markers are loaded and a marker click listener returning true
            // is installed. Returning true consumes the click, so the map's default marker-click
            // behavior (info window and camera move) does not run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMarkers(trip);
                    mapTracking.getGoogleMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            return true;
                        }
                    });
                }
            }, 500);
        }
        // Runs whether or not a trip is set, so progress is hidden even when nothing was drawn.
        hideProgress();
    }

    /**
     * Binds the route rows with three delegates, building a new layout manager and adapter on
     * every call.
     */
    public void setRouteItems(List<d.f.a.expandable.RouteItem> routeItems) {
        this.routeItems = routeItems;
        LinearLayoutManager layoutManager = new LinearLayoutManager(host.getBaseActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DelegateAdapter<>(routeItems);
        adapter.addDelegate(new TripHeaderBinder(host));
        adapter.addDelegate(new TripFooterBinder(host));
        adapter.addDelegate(new VehicleTripBinder(host));
        recyclerView.setAdapter(adapter);
    }

    public void hideProgress() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null)
            return;

        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initViews. It turns off the initial move to the current location, hides the
     * location toggle and registers this fragment for map-state and map-ready callbacks;
     * onMapReady then places the camera on the trip's end.
     */
    public void setupMap() {
        mapTracking.setShouldMoveToCurrentLocation(false);
        mapTracking.setController(host);
        mapTracking.initialize();
        mapTracking.setMapStateListener(this);
        mapTracking.getToggleLocation().setVisibility(View.GONE);
        mapTracking.setOnMapReadyListener(this);
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * A null polyline is ignored; otherwise it goes through the same 500 ms delayed drawPath.
     */
    public void showPath(String encodedPolyline) {
        if (encodedPolyline != null) {
            drawPath(encodedPolyline);
        }
    }

    /**
     * The trip is stored before setupMap and before the route list is rebuilt. The start row
     * carries the actual and planned start times, the end row the end times, and both carry the
     * schedule date. A trip with two stops yields four route items.
     */
    public void showTrip(TripEntity tripEntity) {
        mapTracking.getToggleLocation().setChecked(false);
        this.trip = tripEntity;
        setupMap();
        // Each call starts a fresh list, so rows from an earlier trip are not carried over.
        routeItems = new ArrayList<>();
        RouteStops start = new RouteStops(tripEntity.getStartLocation(), tripEntity.getTripMode(), tripEntity.isRideRequest());
        start.setActualArrivalTime(tripEntity.getActualStartTime());
        start.setEstimatedArrivalTime(tripEntity.getStartTime());
        start.setScheduleDate(tripEntity.getScheduleDate());
        routeItems.add(start);
        // This guard means addRouteStops is reached only with a non-empty stop list.
        if (tripEntity.getRouteStopsList() != null && tripEntity.getRouteStopsList().size() > 0) {
            addRouteStops(tripEntity);
        }
        RouteStops end = new RouteStops(tripEntity.getEndLocation(), tripEntity.getTripMode(),  tripEntity.isRideRequest());
        end.setActualArrivalTime(tripEntity.getActualEndTime());
        end.setEstimatedArrivalTime(tripEntity.getEndTime());
        end.setScheduleDate(tripEntity.getScheduleDate());
        routeItems.add(end);
        setRouteItems(routeItems);
        showTripSummary(tripEntity);
    }

    /**
     * Copies the trip's strings straight into the summary views, except max speed. Max speed is
     * converted with getIntValueOfDouble and joined to the localized km/h label through "%1s %2s",
     * giving the integer speed, a space, then the label.
     */
    private void showTripSummary(TripEntity trip) {
        distanceView.setText(trip.getTotalDistance());
        maxSpeedView.setText(Util.formatStrings("%1s %2s", Util.getIntValueOfDouble(trip.getMaxSpeed()), getLocalizedString(R.string.Gen_Gen_lbl_km_hr)));
        idleMinutesView.setText(trip.getTotalIdleTime());
        consumptionView.setText(trip.getTotalFuelConsumption());
        totalMinutesView.setText(trip.getTotalDuration());
    }


}
