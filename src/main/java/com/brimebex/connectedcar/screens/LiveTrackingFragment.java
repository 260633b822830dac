/*
 * Shows a horizontal list of rides over a map and follows the selected ride's vehicle live. Each
 * way of choosing a ride ends in showRide: a tap, a trip id, a replacement ride or a notification
 * dialog. showRide marks the ride, updates the driver card and clears the map. It starts tracking
 * through the host activity after a short delay and, depending on two static flags, asks the
 * activity for route directions. showRoute draws an encoded polyline it is given, and
 * updateVehicleLocation moves the vehicle marker. The fields selectedRide, selectedIndex,
 * lastTrackingInfo and vehicleImage are shared across these paths, and onViewReady must run first
 * because it binds the views and creates the list and adapter the other methods use.
 */
package com.brimebex.connectedcar.screens;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.RideLiveTrackingActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.RoundPointerVehicleBinder;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.DriverAcceptedLayout;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.components.VehicleImageLoader;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.RouteEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.icons.StatusChecks;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;
import com.brimebex.connectedcar.utils.LocationManager;

import app.adapter.DelegateAdapter;
import d.f.a.contract.BaseView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LiveTrackingFragment extends LocalizedFragment implements LocationProvidersReceiver.StateChangeListener, RefreshCallback, PermissionResultListener {

    private MyMapTracking mapView;
    private View progressView;
    private View cardView;
    private ImageButton centerButton;
    private DelegateAdapter ridesAdapter;
    private RecyclerView ridesRecycler;
    private LinearLayoutManager ridesLayoutManager;
    /**
     * Backing list of the adapter. setRides swaps the reference and the adapter items together,
     * and selectedIndex indexes into it.
     */
    private ArrayList<SingleRideEntity> rides;
    private View selectedView;
    /**
     * Position in rides that replaceRide reads. Callers set it before calling replaceRide, and it
     * is also used as the scroll target.
     */
    private int selectedIndex;
    /**
     * Static, so shared by every instance. onTripNotification sets it and onNotificationOpened
     * clears it; when showRoute is false it makes showRide draw the live vehicle route.
     */
    private static boolean fromNotification;
    /**
     * Seeded by the constructor; showLiveVehicle overwrites both with the centers of the ride's
     * start and end locations before sending them for directions.
     */
    private LatLng startLatLng;
    private LatLng endLatLng;
    private TextView noDataText;
    private Polyline routePolyline;
    private List<LatLng> routePoints = new ArrayList<>();
    private SingleRideEntity selectedRide;
    /**
     * The vehicle marker currently on the map; it is removed before a new one is added, so
     * position updates move it rather than stacking markers.
     */
    private Marker vehicleMarker = null;
    /**
     * Icon for the vehicle marker, reloaded from the vehicle's image URL and status by showRide,
     * showLiveVehicle and onVehicleStatusChanged.
     */
    private Bitmap vehicleImage;
    /**
     * Most recent position accepted by updateVehicleLocation. The center button stays hidden until
     * it is set, and updateLastLocation copies it into the selected ride.
     */
    private VehicleTrackingInfo lastTrackingInfo;
    /**
     * Static flag set by onDriverAccepted and cleared by onTripNotification; when true, showRide
     * draws the ride's full start-to-end route.
     */
    private static boolean showRoute;
    private DriverAcceptedLayout driverCard;

    /**
     * Gives startLatLng and endLatLng non-null values before any ride supplies its route centers.
     */
    public LiveTrackingFragment(BaseView view) {
        super(view);
        startLatLng = new LatLng(24.865277, 67.070089);
        endLatLng = new LatLng(24.864887, 67.076124);
    }

    /**
     * showStart true picks the gray icon, otherwise green. addRouteMarkers passes true for the
     * vehicle end of a vehicle-to-pickup route, so the vehicle end is gray and the pickup green.
     */
    private MarkerOptions createMarkerOptions(LatLng position, boolean showStart) {
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.icon(BitmapDescriptorFactory.fromResource
                (showStart ? R.drawable.ic_location_marker_gray : R.drawable.ic_location_marker_green));
        return options;
    }

    private LatLng toLatLng(RouteEntity.RouteLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Creates an empty rides list behind a horizontal adapter. A tap on another ride shows it
     * directly when its vehicle and drivers are already present; otherwise the activity loads the
     * ride by id.
     */
    private void setupRidesList() {
        rides = new ArrayList<>();
        ridesLayoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        ridesRecycler.setLayoutManager(ridesLayoutManager);
        ridesAdapter = new DelegateAdapter<>(rides);
        ridesAdapter.addBinder(new RoundPointerVehicleBinder(baseView));
        ridesRecycler.setAdapter(ridesAdapter);
        ridesAdapter.notifyDataSetChanged();
        ridesAdapter.setOnItemClickListener(new DelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                if (item instanceof SingleRideEntity) {
                    // Compared by reference, so tapping the selected object again does nothing,
                    // while an equal but distinct object is still handled.
                    if (item != selectedRide) {
                        selectedView = v;
                        selectedIndex = position;
                        SingleRideEntity ride = (SingleRideEntity) item;
                        // Both parts are read here, so a tapped ride needs a non-null drivers
                        // list; a missing vehicle or an empty driver list sends the ride id to the
                        // activity instead.
                        if (ride.getVehicle() != null && !ride.getDriversList().isEmpty()) {
                            showRide(ride);
                        } else {
                            openRideById(ride.getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops automatic moves to the user's position so the camera stays where ride selection puts
     * it. Each reported camera move shows the center button and copies the last received position
     * into the selected ride.
     */
    private void setupMapListener() {
        if (mapView == null)
            return;
        mapView.setShouldMoveToCurrentLocation(false);
        mapView.setMapStateListener(new MyMapTracking.MapStateListener() {
            @Override
            public void onMapLoaded() {

            }

            @Override
            public void onCameraMoved() {
                showCenterButton();
                updateLastLocation();
            }

            @Override
            public void onMapClicked() {

            }

            @Override
            public void onCameraIdle() {

            }

            @Override
            public void onCameraMoveStarted() {
                showCenterButton();
            }
        });
    }

    /**
     * Registers the fragment as the map-ready listener before setupMap is called, so the listener
     * is in place when setup finishes.
     */
    private void initMap() {
        mapView.setController(baseView);
        mapView.setOnMapReadyListener(this);
        mapView.setupMap();
    }

    /**
     * Looks up every view and then starts map setup. It must precede setupRidesList and
     * setupMapListener, which use ridesRecycler and mapView.
     */
    private void bindViews() {
        mapView = (MyMapTracking) findView(R.id.myMap);
        ridesRecycler = (RecyclerView) findView(R.id.rvRides);
        progressView = findView(R.id.progress);
        cardView = findView(R.id.cardView);
        noDataText = (TextView) findView(R.id.txtNoData);
        driverCard = (DriverAcceptedLayout) findView(R.id.driverLayout);
        centerButton = (ImageButton) findView(R.id.btnCenter);
        initMap();
    }

    private Marker addMarker(LatLng position, int resId) {
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.icon(BitmapDescriptorFactory.fromResource(resId));
        return mapView.addMarker(position, options);
    }

    /**
     * The start marker gets the gray icon and the end marker the green one, the reverse of the
     * colors showRide and showLiveVehicle use for a ride's own endpoints.
     */
    private void addRouteMarkers(LatLng start, LatLng end) {
        mapView.addMarker(start, createMarkerOptions(start, true));
        mapView.addMarker(end, createMarkerOptions(end, false));

    }

    /**
     * Sets the flag on the new ride before clearing the previous one, and skips clearing when both
     * are the same object, so a ride shown again stays selected. It reads selectedRide, so
     * showRide calls it before reassigning that field.
     */
    private void markSelected(SingleRideEntity ride) {
        ride.setSelected(true);
        if (selectedRide != null && ride != selectedRide)
            selectedRide.setSelected(false);
        ridesAdapter.notifyDataSetChanged();
    }

    private boolean isCenterButtonVisible() {
        return centerButton.getVisibility() == View.VISIBLE;
    }

    /**
     * true shows the driver card and adds 220 pixels of bottom padding to the map and the center
     * button so they sit above the card; false hides the card and removes the padding.
     */
    private void setMapPadding(boolean setDefault) {
        if (setDefault) {
            driverCard.setVisibility(View.VISIBLE);
            mapView.getView().setPadding(0, 0, 0, 220);
            centerButton.setPadding(0, 0, 0, 220);
        } else {
            driverCard.setVisibility(View.GONE);
            mapView.getView().setPadding(0, 0, 0, 0);
            centerButton.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * An active ride hides the card and its padding, and any other status shows them. The first
     * driver is bound with the vehicle; an empty driver list leaves whatever the card showed
     * before.
     */
    private void updateDriverCard(SingleRideEntity ride) {
        if (driverCard == null)
            return;
        if (StatusChecks.isActive(ride.getStatus()))
            setMapPadding(false);
        else
            setMapPadding(true);
        if (!ride.getDriversList().isEmpty())
            driverCard.bindDriver((DriverEntity) ride.getDriversList().get(0), ride.getVehicle());
    }

    /**
     * Copies lastTrackingInfo into the selected ride's stored tracking info so that re-centering
     * and re-selection use the newest position. It does nothing when the selected ride is not in
     * rides, no position has arrived, or the ride has no tracking info object.
     */
    private void updateLastLocation() {
        if (rides.contains(selectedRide)) {
            if (lastTrackingInfo == null) {
                return;
            }
            SingleRideEntity ride = rides.get(rides.indexOf(selectedRide));
            if (ride.getVehicle().getLastTrackingInfo() != null) {
                ride.getVehicle().getLastTrackingInfo().
                        setLastLocationEntity(lastTrackingInfo.getLatitude(), lastTrackingInfo.getLongitude());
            }
        }
    }

    private void enableMyLocation() {
        mapView.getToggleLocation().setChecked(true);
        mapView.showCurrentLocation();
    }

    private void openRideById(int rideId) {
        ((RideLiveTrackingActivity) baseView).loadRideById(rideId);
    }

    /**
     * Draws the chosen ride and starts following its vehicle. A ride without a vehicle stops after
     * the driver card update. The image load and map clear happen immediately. Placing the first
     * marker and starting the tracking service are posted with a 100 ms delay, so they run after
     * the route markers below are added. When neither flag is set and the vehicle has no stored
     * location, no route is requested and only the delayed step acts.
     */
    private void showRide(final SingleRideEntity ride) {
        markSelected(ride);
        selectedRide = ride;
        updateDriverCard(ride);
        final VehicleEntity vehicle = ride.getVehicle();
        if (vehicle == null)
            return;
        VehicleImageLoader loader = new VehicleImageLoader(baseView.getBaseActivity());
        vehicleImage = loader.loadBitmap(vehicle.getVehicleImageUrl(),
                vehicle.getStatus(), R.drawable.ic_round_vehicle_placeholder_2, R.drawable.ic_round_vehicle_placeholder_2);
        mapView.clearMap();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vehicle.getLastTrackingInfo() != null && vehicle.getLastTrackingInfo().getLocationEntity() != null) {
                    VehicleTrackingInfo trackingInfo = buildTrackingInfo(vehicle, ride);
                    updateVehicleLocation(trackingInfo);
                }
                ((RideLiveTrackingActivity) baseView).startTrackingService(ride.getVehicle().getId());
                ((RideLiveTrackingActivity) baseView).registerTrackingReceiver();
            }
        }, 100);

        // Route from start to end, the live vehicle, or route from the vehicle to the pickup point
        if (showRoute) {
            // Full ride route: a green start marker and a gray end marker, then directions for
            // start to end. The ride's arrival flag is reset here.
            Collection<LatLng> list = new ArrayList<>();
            list.add(toLatLng(selectedRide.getRouteEntity().getStartLocation()));
            list.add(toLatLng(selectedRide.getRouteEntity().getEndLocation()));
            addMarker(toLatLng(selectedRide.getRouteEntity().getStartLocation()), R.drawable.ic_location_marker_green);
            addMarker(toLatLng(selectedRide.getRouteEntity().getEndLocation()), R.drawable.ic_location_marker_gray);
            ((RideLiveTrackingActivity) baseView).fetchRouteDirections(list);
            ride.setHasArrived(false);
        } else if (fromNotification) {
            // Reached only when showRoute is false; showLiveVehicle adds its own endpoint markers
            // and requests the start-to-end route.
            showLiveVehicle(ride);
        } else if (vehicle.getLastTrackingInfo() != null && vehicle.getLastTrackingInfo().getLocationEntity() != null) {
            // Route from the vehicle to the pickup point. This branch reads the vehicle's last
            // location directly, so it runs only when the vehicle has tracking info with a location.
            Collection<LatLng> list = new ArrayList<>();
            LatLng vehicleLatLng = new LatLng(vehicle.getLastTrackingInfo().getLocationEntity().getLatitude(),
                    vehicle.getLastTrackingInfo().getLocationEntity().getLongitude());
            list.add(vehicleLatLng);
            list.add(toLatLng(selectedRide.getRouteEntity().getStartLocation()));
            addRouteMarkers(vehicleLatLng, toLatLng(selectedRide.getRouteEntity().getStartLocation()));
            ((RideLiveTrackingActivity) baseView).fetchRouteDirections(list);
        }
    }

    /**
     * Scans every ride without stopping early; an empty list gives false.
     */
    public boolean containsDriverId(int driverId) {
        boolean driverFound = false;
        for (int i = 0; i < rides.size(); i++) {
            if (rides.get(i).getDriverId() == driverId) {
                driverFound = true;
            }
        }
        return driverFound;
    }

    /**
     * Same full scan as containsDriverId, but matching ride ids.
     */
    public boolean containsRideId(int rideId) {
        boolean rideFound = false;
        for (int i = 0; i < rides.size(); i++) {
            if (rides.get(i).getId() == rideId) {
                rideFound = true;
            }
        }
        return rideFound;
    }

    /**
     * The caller must make sure the vehicle has tracking info with a location. The id comes from
     * the ride's vehicle, so updateVehicleLocation accepts the result only when that ride is the
     * selected one.
     */
    public VehicleTrackingInfo buildTrackingInfo(VehicleEntity vehicle, SingleRideEntity ride) {
        VehicleTrackingInfo trackingInfo = new VehicleTrackingInfo();
        trackingInfo.setLatitude(vehicle.getLastTrackingInfo().getLocationEntity().getLatitude());
        trackingInfo.setLongitude(vehicle.getLastTrackingInfo().getLocationEntity().getLongitude());
        trackingInfo.setId(ride.getVehicle().getId());
        return trackingInfo;
    }

    public void hideProgress() {
        // progressView is null until bindViews runs, so calls that come earlier are ignored.
        if (progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }

    public void hideCard() {
        cardView.setVisibility(View.GONE);
    }

    /**
     * Empties rides, adds the given ride and replaces index 0 with it, leaving it as the only and
     * selected entry. Example: rides [A, B] and ride C gives an empty list, then [C] with
     * selectedIndex 0; replaceRide copies C's own trip id back onto C and shows it.
     */
    public void setSingleRide(SingleRideEntity ride) {
        if (!rides.isEmpty()) {
            rides.clear();
        }
        if (!rides.contains(ride) && !containsRideId(ride.getId()))
            rides.add(ride);

        selectedIndex = rides.indexOf(ride);
        replaceRide(ride);
        ridesRecycler.smoothScrollToPosition(selectedIndex);
    }

    /**
     * Selects the first ride whose trip id matches; no match leaves the selection and list
     * unchanged. replaceRide then writes the same object back at its own index and shows it.
     */
    public void selectRideByTrip(int tripId) {
        for (SingleRideEntity ride : rides) {
            if (ride.getTripId() == tripId) {
                selectedIndex = rides.indexOf(ride);
                replaceRide(ride);
                ridesRecycler.smoothScrollToPosition(selectedIndex);
                break;
            }
        }
    }

    /**
     * Replaces the vehicle marker at the ride's stored location using the bitmap from an earlier
     * load, then reloads vehicleImage for later updates. It puts a green marker on the start
     * center and a gray one on the end center and requests directions between them. A ride without
     * a vehicle stops after the driver card update, and no route is requested.
     */
    public void showLiveVehicle(final SingleRideEntity ride) {

        mapView.removeMarker(vehicleMarker);

        if (ride.getVehicle() != null && ride.getVehicle().getLastTrackingInfo() != null
                && ride.getVehicle().getLastTrackingInfo().getLocationEntity() != null) {
            double latitude = ride.getVehicle().getLastTrackingInfo().getLocationEntity().getLatitude();
            double longitude = ride.getVehicle().getLastTrackingInfo().getLocationEntity().getLongitude();
            LatLng position = new LatLng(latitude, longitude);
            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(BitmapDescriptorFactory.fromBitmap(vehicleImage));
            vehicleMarker = mapView.addVehicleMarker(position, options, isCenterButtonVisible());
        }

        updateDriverCard(ride);

        final VehicleEntity vehicle = ride.getVehicle();
        if (vehicle == null)
            return;
        VehicleImageLoader loader = new VehicleImageLoader(baseView.getBaseActivity());
        vehicleImage = loader.loadBitmap(vehicle.getVehicleImageUrl(),
                vehicle.getStatus(), R.drawable.ic_round_vehicle_placeholder_2, R.drawable.ic_round_vehicle_placeholder_2);

        // A fresh list is built on every call, so only the two endpoints of this ride are sent for
        // directions.
        routePoints = null;
        routePoints = new ArrayList<>();

        if (ride != null) {
            startLatLng = ride.getRouteEntity().getStartLocation().getCenter();
            endLatLng = ride.getRouteEntity().getEndLocation().getCenter();
            addMarker(startLatLng, R.drawable.ic_location_marker_green);
            addMarker(endLatLng, R.drawable.ic_location_marker_gray);
        }

        routePoints.add(startLatLng);
        routePoints.add(endLatLng);
        ((RideLiveTrackingActivity) baseView).fetchRouteDirections(routePoints);
    }

    /**
     * An empty or null polyline shows the localized "NoRouteAvailable" error and leaves the
     * current line and arrival text as they are. Otherwise the old line is swapped for the new one
     * in a posted runnable, while the arrival text is set at once.
     */
    public void showRoute(String polyline, String durationText) {
        if (TextUtils.isEmpty(polyline)) {
            showErrorMessage(DatabaseTasks.getErrorMessage("NoRouteAvailable", UserSession.getInstance().getLanguage()));
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mapView.removePolyline(routePolyline);
                routePolyline = mapView.drawPolyline(polyline, "#7A9ECB");
            }
        });
        driverCard.setDriverArrivalTime(durationText);

    }

    /**
     * Clears fromNotification so that later showRide calls no longer take the live vehicle branch,
     * and has the host activity show the notification dialog.
     */
    public void onNotificationOpened(NotificationDataEntity event) {
        fromNotification = false;
        ((BaseActivity) baseView.getBaseActivity()).showRideNotificationDialog(event);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Sets the static flags so that showRide takes the live vehicle branch. The notification id is
     * compared with the selected ride's trip id: a match shows that ride again, and anything else,
     * or no selection, goes to the activity's dialog.
     */
    public void onTripNotification(NotificationDataEntity item) {
        fromNotification = true;
        showRoute = false;
        if (selectedRide == null || item.getId() != selectedRide.getTripId()) {
            ((BaseActivity) baseView.getBaseActivity()).showRideNotificationDialog(item);
        } else {
            showRide(selectedRide);
        }
    }

    /**
     * Ignores null input, no selection, and positions whose id differs from the selected vehicle's
     * id. An accepted position becomes lastTrackingInfo and replaces the vehicle marker, and the
     * center button's visibility is passed to addVehicleMarker.
     */
    public void updateVehicleLocation(VehicleTrackingInfo trackingInfo) {
        if (trackingInfo == null || selectedRide == null) {
            return;
        }
        if (trackingInfo.getId() != selectedRide.getVehicle().getId()) {
            Log.d("LiveTracking", "onVehicleInfoReceived was not same");
            return;
        }
        Log.d("LiveTracking", "onVehicleInfoReceived: selectedVehicle=" + selectedRide.getVehicle().getId()
                + " vehicleStatus=" + trackingInfo.getId());
        this.lastTrackingInfo = trackingInfo;
        double latitude = trackingInfo.getLatitude();
        double longitude = trackingInfo.getLongitude();
        LatLng position = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.icon(BitmapDescriptorFactory.fromBitmap(vehicleImage));
        mapView.removeMarker(vehicleMarker);
        vehicleMarker = mapView.addVehicleMarker(position, options, isCenterButtonVisible());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ride_live_tracking;
    }

    /**
     * Shown only when there are rides, a position has been received and a ride is selected. It is
     * never hidden here; only the button's click hides it.
     */
    public void showCenterButton() {
        if (rides.isEmpty())
            return;
        if (lastTrackingInfo == null) {
            return;
        }
        if (selectedRide == null)
            return;
        centerButton.setVisibility(View.VISIBLE);
    }

    /**
     * Registers for the host's permission results, then binds views before setting up the list and
     * the map listener, because both use the bound views.
     */
    @Override
    protected void onViewReady() {
        ((BaseActivity) getHostActivity()).setPermissionListener(this);
        bindViews();
        setupRidesList();
        setupMapListener();
    }

    /**
     * Only unchecks the location toggle, when permission is missing or location is off; it never
     * turns it on.
     */
    public void checkLocationPermission() {
        if (!LocationManager.hasLocationPermission(baseView.getBaseActivity())
                || !LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
            if (mapView.getToggleLocation() != null)
                mapView.getToggleLocation().setChecked(false);
        }
    }

    public void showProgress() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * For event type 27, title and content come from the event and fall back to a string resource
     * when empty; other types keep the layout's text. "View" selects the ride, shows it and
     * scrolls to it, while "OK" only draws the live vehicle route.
     */
    protected void showArrivalDialog(NotificationDataEntity event, final SingleRideEntity ride) {
        final Dialog dialog = new Dialog(getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_rider_confirm);
        dialog.show();
        Button btnNo = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestNo);
        Button btnYes = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestYes);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) dialog.findViewById(R.id.txtDriverAccepted);
        if (event.getEventType() == 27) {
            txtTitle.setText(TextUtils.isEmpty(event.getTitle()) ? getString(R.string.Rde_Notf_lbl_driver_arrived) : event.getTitle());
            txtContent.setText(TextUtils.isEmpty(event.getContent()) ? getString(R.string.Rde_Notf_lbl_driver_arrived) : event.getContent());
        }
        btnYes.setText(R.string.Gen_Gen_lbl_view);
        btnNo.setText(R.string.Gen_Gen_lbl_ok);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectedIndex = rides.indexOf(ride);
                showRide(ride);
                ridesRecycler.smoothScrollToPosition(selectedIndex);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showLiveVehicle(ride);
            }
        });
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
    }

    /**
     * The click handler reads selectedRide without a null check; the button becomes visible only
     * through showCenterButton, which requires a selection.
     */
    @Override
    protected void bindCenterButton() {
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centers on the selected vehicle's stored position, which updateLastLocation
                // keeps current, or on the last received position when none is stored, and then
                // hides the button.
                VehicleEntity vehicle = selectedRide.getVehicle();
                updateVehicleLocation(vehicle.getLastTrackingInfo() != null && vehicle.getLastTrackingInfo().getLocationEntity() != null
                        ? buildTrackingInfo(vehicle, selectedRide) : lastTrackingInfo);
                centerButton.setVisibility(View.GONE);
                // The location toggle is unchecked after re-centering, so the map is left on the
                // vehicle rather than the user's position.
                mapView.getToggleLocation().setChecked(false);
            }
        });
    }

    /**
     * A trip id of 0 sends the first ride's id to loadRideById, and any other value goes to
     * loadTripDetail. An empty list does nothing.
     */
    public void openFirstRide() {
        if (rides.size() > 0) {
            if (rides.get(0).getTripId() == 0)
                ((RideLiveTrackingActivity) baseView).loadRideById(rides.get(0).getId());
            else
                ((RideLiveTrackingActivity) baseView).loadTripDetail(rides.get(0).getTripId());
        }
    }

    @Override
    public void onRefresh() {
        mapView.refresh();
    }

    /**
     * Replaces the list reference that the fragment and adapter share, and shows the no-data text
     * when the new list is null or empty.
     */
    public void setRides(ArrayList<SingleRideEntity> rides) {
        this.rides = rides;
        ridesAdapter.setItems(rides);
        ridesAdapter.notifyDataSetChanged();
        noDataText.setVisibility(this.rides != null && this.rides.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the trip id of the ride at selectedIndex onto the new object, puts that object at the
     * index and shows it; selectedIndex must be a valid index. Example: rides [A, B with trip 7],
     * selectedIndex 1 and ride B2 gives B2 trip 7, the list [A, B2], then showRide(B2).
     */
    public void replaceRide(SingleRideEntity ride) {
        ride.setTripId(rides.get(selectedIndex).getTripId());
        rides.remove(selectedIndex);
        rides.add(selectedIndex, ride);
        rides.set(selectedIndex, ride);
        showRide(ride);
    }

    /**
     * Sets showRoute so that showRide draws the full ride route. The ride is appended only when no
     * equal ride is present and some ride already has the same driver id. If the ride's index
     * equals selectedIndex it is shown at once; otherwise the arrival dialog lets the user choose.
     */
    public void onDriverAccepted(SingleRideEntity ride, NotificationDataEntity event) {
        showRoute = true;
        if (!rides.contains(ride) && containsDriverId(ride.getDriverId()))
            rides.add(ride);

        if (selectedIndex == rides.indexOf(ride))
            showRide(ride);
        else
            showArrivalDialog(event, ride);
    }

    /**
     * Matches rides by ride id against the status id and sets the new vehicle status on each
     * match. With no selection, setRides is called with the same list, which also refreshes the
     * no-data text.
     */
    public void updateRideStatus(VehicleStatus vehicleStatus) {
        for (SingleRideEntity ride : rides) {
            if (ride.getId() == vehicleStatus.getId()) {
                ride.getVehicle().setStatus(vehicleStatus.getVehicleStatus());
            }
        }
        ridesAdapter.notifyDataSetChanged();
        if (selectedRide == null)
            setRides(rides);
    }

    /**
     * After the list update, a status for the selected ride's vehicle, matched by vehicle id,
     * reloads the marker bitmap for the new status. The marker is then redrawn at
     * lastTrackingInfo; updateVehicleLocation returns early if no position has arrived yet.
     */
    public void onVehicleStatusChanged(VehicleStatus vehicleStatus) {
        updateRideStatus(vehicleStatus);
        if (selectedRide == null)
            return;
        if (vehicleStatus.getVehicleId() != selectedRide.getVehicle().getId())
            return;
        final String url = selectedRide.getVehicle().getVehicleImageUrl();
        final int status = vehicleStatus.getVehicleStatus();
        Log.d("RideLIveTracking", "updateVehicleStatus: status= " + status);
        VehicleImageLoader loader = new VehicleImageLoader(baseView.getBaseActivity());
        vehicleImage = loader.loadBitmap(url, status, R.drawable.ic_round_vehicle_placeholder, R.drawable.ic_round_vehicle_placeholder);
        ridesAdapter.notifyDataSetChanged();
        updateVehicleLocation(lastTrackingInfo);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both results must be granted, and there must be exactly two, before the location layer
        // turns on. Any other outcome, including the empty array of a cancelled request, lets the
        // map move to the current location again.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        } else {
            mapView.setShouldMoveToCurrentLocation(true);
        }

    }

    @Override
    public void onProvidersChanged() {
        // Refreshes the current location only when permission is held, location is enabled and the
        // toggle is checked.
        if (LocationManager.hasLocationPermission(baseView.getBaseActivity()) && LocationManager.isLocationEnabled(baseView.getBaseActivity())) {
            if (mapView.getToggleLocation() != null && mapView.getToggleLocation().isChecked())
                mapView.updateCurrentLocation();
        }
    }
}
