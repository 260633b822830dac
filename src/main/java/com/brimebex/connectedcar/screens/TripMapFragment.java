/*
 * Draws a group of recorded trips on a map, each with its path and event markers, and shows the
 * group's total idle time and violation count. initViews finds the views, shows the progress
 * overlay and starts the map. When the map reports ready, the listener from setListeners reads the
 * trip group from the hosting TripMapActivity. Paths are drawn 500 ms after scheduling and markers
 * after 650 ms, so markers follow paths. The fragment also registers as the activity's permission
 * listener and sets the location toggle from permission results and provider changes.
 */
package com.brimebex.connectedcar.screens;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.TripMapActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.TripEvents;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import d.f.a.contract.BaseView;
import d.f.a.utils.ListUtils;

public class TripMapFragment extends LocalizedFragment implements LocationProvidersReceiver.StateChangeListener, RefreshCallback, PermissionResultListener {

    private TextView violationsText;
    private TextView idleTimeText;
    private MyMapTracking tripMap;
    private View progressView;
    private ToggleButton driverEventsToggle;
    private ToggleButton vehicleEventsToggle;
    private ToggleButton timeEventsToggle;

    public TripMapFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_trip_map;
    }


    @Override
    protected void onViewReady() {
        // Routes onRequestPermissionsResult to this fragment; the host must be a BaseActivity or
        // the cast fails.
        initViews();
        ((BaseActivity) getContext()).setPermissionListener(this);
    }

    @Override
    protected void setListeners() {

        driverEventsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDriverEventsChanged(isChecked);
            }
        });
        vehicleEventsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onVehicleEventsChanged(isChecked);
            }
        });
        timeEventsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onTimeEventsChanged(isChecked);
            }
        });

        tripMap.setMapStateListener(new MyMapTracking.MapStateListener() {
            @Override
            public void onMapResumed() {

            }

            @Override
            public void onMapStarted() {

            }

            @Override
            public void onMapPaused() {

            }

            @Override
            public void onMapReady() {
                // The location toggle is unchecked first so the camera stays on the trips rather
                // than on the device.
                tripMap.getToggleLocation().setChecked(false);
                // baseView must be a TripMapActivity, which holds the group to draw.
                final VehicleHistoryGroup vehicleHistoryGroup = ((TripMapActivity) baseView).getVehicleHistoryGroup();
                // e is final so each delayed Runnable adds the markers of its own trip, not the
                // last trip's.
                for (final TripEntity e : vehicleHistoryGroup.getItems()) {
                    drawTripPath(e.getPathFollowed());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addEventMarkers(e);
                            // The listener is set again on every trip's run; returning true
                            // consumes each marker click, so the map's default info window and
                            // camera move do not happen.
                            tripMap.getGoogleMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    return true;
                                }
                            });
                        }
                    },650);
                }
                // The totals are set at once, before the delayed paths and markers appear.
                idleTimeText.setText(vehicleHistoryGroup.getTotalIdleTime());
                violationsText.setText(vehicleHistoryGroup.getTotalViolations());
            }

            @Override
            public void onMapStopped() {

            }

        });

    }

    private void onTimeEventsChanged(boolean checked) {

    }

    private void onVehicleEventsChanged(boolean checked) {

    }

    private void onDriverEventsChanged(boolean checked) {

    }

    private void initMap() {
        // Turned off before init so the first camera position is not pulled to the device
        // location.
        tripMap.setShouldMoveToCurrentLocation(false);
        tripMap.setController(baseView);
        tripMap.init();
        tripMap.setOnMapReadyListener(this);
    }


    private void initViews() {
        driverEventsToggle = (ToggleButton) findView(R.id.btnDriverEvents);
        vehicleEventsToggle = (ToggleButton) findView(R.id.btnVehicleEvents);
        timeEventsToggle = (ToggleButton) findView(R.id.btnTimeEvents);
        tripMap = (MyMapTracking) findView(R.id.tripMap);
        idleTimeText = (TextView) findView(R.id.txtIdleTime);
        violationsText = (TextView) findView(R.id.txtViolations);
        progressView = findView(R.id.progress);
        // The overlay covers the map until addEventMarkers hides it.
        showProgress();
        initMap();
    }

    /**
     * A trip with no events returns early and leaves the overlay as it is. Otherwise each event
     * gets a marker with its alert icon, then the overlay is hidden and the camera fitted to the
     * markers. If no trip has events, the overlay stays visible.
     */
    private void addEventMarkers(TripEntity tripEntity) {
        if (ListUtils.isEmpty(tripEntity.getTripEvents()))
            return;
        for (TripEvents event : tripEntity.getTripEvents()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(event.getLocation());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(event.getAlertIconId()));
            tripMap.addMarker(event.getLocation(), markerOptions);
        }
        hideProgress();
        tripMap.zoomToMarkers(false);
    }


    private void drawTripPath(final String path) {
        // TextUtils.isEmpty covers both null and "", so trips without a recorded path draw
        // nothing.
        if (TextUtils.isEmpty(path))
            return;
        // A Handler built with no looper uses the current thread's looper, which is the UI thread
        // when called from onMapReady.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tripMap.drawPath(path);
            }
        }, 500);

    }


    public void disableLocationIfUnavailable() {
        // Unchecks the toggle when either permission or location services is missing; the toggle
        // may be null before the map has built it.
        if ((!LocationManager.hasLocationPermission(baseView.getBaseActivity()) || !LocationManager.isLocationEnabled(baseView.getBaseActivity())) && tripMap.getToggleLocation() != null) {
            tripMap.getToggleLocation().setChecked(false);
        }
    }


    @Override
    public void onRefresh() {
        tripMap.refreshMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location is enabled only when exactly two results arrive and both are granted. For
        // example, one grant and one denial takes the else branch, which lets the map move to the
        // current location later.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            enableMyLocation();
        else
            tripMap.setShouldMoveToCurrentLocation(true);
    }

    private void enableMyLocation() {
        tripMap.getToggleLocation().setChecked(true);
        tripMap.enableLocation();
    }



    @Override
    public void onProvidersChanged() {

        // Recentres only when permission and services are both on and the user has left the
        // location toggle checked.
        if ((LocationManager.hasLocationPermission(baseView.getBaseActivity()) && LocationManager.isLocationEnabled(baseView.getBaseActivity())) && tripMap.getToggleLocation() != null && tripMap.getToggleLocation().isChecked())
            tripMap.moveToCurrentLocation();

    }


    public void showProgress() {
        // progressView is found in initViews; calls made before that do nothing.
        if (progressView == null)
            return;
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressView == null)
            return;
        progressView.setVisibility(View.GONE);
    }
}
