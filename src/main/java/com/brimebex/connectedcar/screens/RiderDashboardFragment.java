/*
 * Shows a rider's ride on a map. onViewReady registers the fragment as the activity's permission
 * listener and binds the map, the destination list and the ride detail widgets; bindRide then
 * fills in status, date, driver and duration and rebuilds the route. Route work goes out through
 * the host RideRequestActivity, which resolves each point's address into the destination list and
 * fetches directions; the polyline it gets back arrives through showRoute, and stop markers are
 * drawn through drawStopMarkers. The location toggle, the permission result and the
 * location-provider callback together decide whether the map follows the device's position. The
 * host view must be a RideRequestActivity for those casts to succeed.
 */
package com.brimebex.connectedcar.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.RideRequestActivity;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.callbacks.RefreshCallback;
import com.brimebex.connectedcar.components.AdvanceCircleImageView;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.RiderDashboardEntity;
import com.brimebex.connectedcar.entities.RouteStops;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.LocationManager;
import com.brimebex.connectedcar.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import d.f.a.contract.BaseView;

public class RiderDashboardFragment extends LocalizedFragment implements MyMapTracking.MapStateListener, LocationProvidersReceiver.StateChangeListener, RefreshCallback, PermissionResultListener {

    private TextView statusText, dateText, driverNameText, durationText;
    private MyMapTracking mapTracking;
    private DestinationInput destinationInput;
    private AdvanceCircleImageView profileImage;
    private ToggleButton locationToggle;


    public RiderDashboardFragment(BaseView view) {
        super(view);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ride_request_activity_view;
    }

    @Override
    protected void onViewReady() {
        ((BaseActivity) getActivity()).setPermissionListener(this);
        initViews();
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    @Override
    protected void setupListeners() {
        // A tap that checks the toggle starts the permission check. A tap that unchecks it is
        // reversed at once, so the user can't switch it off here; only checkLocationPermission and
        // the dialog buttons clear it.
        locationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationToggle.isChecked())
                    checkLocationPermission();
                else
                    locationToggle.setChecked(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        mapTracking.refresh();
    }

    @Override
    public void onCameraMoveStarted() {

    }

    @Override
    public void onCameraIdle() {

    }

    @Override
    public void onMapLongClick() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both entries of a two-permission result must be granted. Any other length, including the
        // empty array Android returns for a cancelled request, takes the else branch and sets
        // shouldMoveToCurrentLocation to true.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        } else {
            mapTracking.setShouldMoveToCurrentLocation(true);
        }
    }

    @Override
    public void onProvidersChanged() {
        // Refreshes the position only when permission is held, location is switched on, and the
        // map component's own toggle exists and is checked.
        if (LocationManager.hasLocationPermission(view.getBaseActivity()) && LocationManager.isLocationEnabled(view.getBaseActivity())) {
            if (mapTracking.getToggleLocation() != null && mapTracking.getToggleLocation().isChecked()) {
                mapTracking.updateLocation();
            }
        }
    }

    private void enableMyLocation() {
        // Works on the map component's toggle from getToggleLocation, not on the locationToggle
        // field.
        mapTracking.getToggleLocation().setChecked(true);
        mapTracking.enableLocation();
    }

    private void initViews() {
        statusText = (TextView) findView(R.id.txtStatus);
        dateText = (TextView) findView(R.id.txtDate);
        driverNameText = (TextView) findView(R.id.txtDriverName);
        durationText = (TextView) findView(R.id.txtDuration);
        mapTracking = (MyMapTracking) findView(R.id.myMapTracking);
        destinationInput = (DestinationInput) findView(R.id.destinationInput);
        profileImage = (AdvanceCircleImageView) findView(R.id.profileImg);
        locationToggle = (ToggleButton) findView(R.id.toggleLocation);
        setupMap();
        setupDestinationInput();
    }

    private void setupDestinationInput() {
        destinationInput.setupAlternateAdapter(this);
        destinationInput.setAddVisible(false);
    }

    private void setupMap() {
        // Starts with camera-following off. The state listener is attached before initialize, and
        // the ready listener after it.
        mapTracking.setShouldMoveToCurrentLocation(false);
        mapTracking.setController(view);
        mapTracking.setMapStateListener(this);
        mapTracking.initialize();
        mapTracking.setOnMapReadyListener(this);
    }

    /**
     * With permission granted and location on, the camera moves and the toggle stays checked. With
     * permission granted but location off, the settings dialog appears and the toggle is cleared.
     * Without permission the toggle is cleared too, and any later grant arrives in
     * onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (PermissionUtils.checkAndRequestPermissionLocation(this.view)) {
            if (LocationManager.isLocationEnabled(getActivity())) {
                moveToCurrentLocation();
                return;
            }
            else {
                showLocationDisabledDialog();
            }
        }
        locationToggle.setChecked(false);
    }

    /**
     * Both buttons leave the toggle unchecked. "Settings" also opens the system location settings,
     * so the user has to tap the toggle again after coming back.
     */
    private void showLocationDisabledDialog() {;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setMessage(getActivity().getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled));
        alertDialogBuilder.setNegativeButton(getActivity().getResources().getString(R.string.Gen_Gen_lbl_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        locationToggle.setChecked(false);
                    }
                });
        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.Gen_Gen_lbl_settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(callGPSSettingIntent);
                        locationToggle.setChecked(false);
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * The empty branch covers the case where permission is held and location is on; otherwise the
     * map's toggle is cleared if it exists.
     */
    public void disableLocationIfUnavailable(){
        if (LocationManager.hasLocationPermission(view.getBaseActivity()) &&  LocationManager.isLocationEnabled(view.getBaseActivity())){}
        else{
            if (mapTracking.getToggleLocation() != null) {
                mapTracking.getToggleLocation().setChecked(false);
            }
        }
    }

    /**
     * Does nothing until the map is ready. getMyLocation can still return null right after the
     * location layer is enabled, and the camera then falls back to moveCameraToDefault(true), as
     * it also does when the toggle is unchecked.
     */
    public void moveToCurrentLocation() {
        if (mapTracking.getGoogleMap() != null) {
            mapTracking.getGoogleMap().setMyLocationEnabled(true);
            Location location = mapTracking.getGoogleMap().getMyLocation();
            if (location != null && locationToggle.isChecked()) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraPosition cameraPosition =
                        new CameraPosition.Builder().target(latLng).zoom(15f).build();
                mapTracking.getGoogleMap().moveCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                mapTracking.moveCameraToDefault(true);
            }
        }
    }

    public void onAddressSelected(String address){
        if (address != null) {
            moveCameraToAddress(address);
        }
    }

    private void moveCameraToAddress(String address) {
        Handler handler = new Handler();
        // Waits 500 ms on the calling thread's looper before showing the address.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (address != null) {
                    mapTracking.showAddress(address);
                }
            }
        }, 500);
    }


    /**
     * The date pattern gives an abbreviated month, the day and year, and 12-hour time with AM/PM.
     * The image URL is the session's storage base joined directly to the driver image path, with
     * no separator added between them.
     */
    public void bindRide(RiderDashboardEntity ride){
        statusText.setText(ride.getRideStatus().toString());
        dateText.setText(ride.getFormattedTimestamp("MMM dd,yyyy hh:mm a"));
        driverNameText.setText(ride.getDriverName());
        durationText.setText(ride.getFormattedDuration());
        profileImage.setImageUrl(String.format("%s%s", UserSession.getInstance().getImageStorageUrl(), ride.getDriverImage()), R.drawable.ic_round_user_placeholder);
        drawRoute(ride);

    }

    /**
     * Assumes the destination list already holds a start slot at index 0 and an end slot at the
     * last index. Points are collected in the order start, stops, end, and that list is handed to
     * fetchRouteDirections.
     */
    private void drawRoute(RiderDashboardEntity ride){
        List<LatLng> listLatLng = new ArrayList<>();

        // start location
        FavoriteEntity start = new FavoriteEntity();
        start.setLocation(ride.getStartLocation());
        destinationInput.getList().set(0, start);
        ((RideRequestActivity)view).resolveFavoriteAddress(destinationInput, ride.getStartLocation(), 0);
        listLatLng.add(ride.getStartLocation());


        // route stops
        if (ride.getRouteStopsList() != null && ride.getRouteStopsList().size() > 0) {
            // The loop stops one short of the list size. With three route stops, only indices 0
            // and 1 are inserted, and their addresses resolve into slots 1 and 2.
            for (int i = 0; i < ride.getRouteStopsList().size() - 1; i++) {
                RouteStops routeStop = (RouteStops) ride.getRouteStopsList().get(i);
                FavoriteEntity entity = new FavoriteEntity();
                entity.setLocation(routeStop.getLocation());
                destinationInput.insertFavorite(entity);

                ((RideRequestActivity) view).resolveFavoriteAddress(destinationInput, routeStop.getLocation(), i + 1);
                listLatLng.add(routeStop.getLocation());
            }
            destinationInput.setFixedHeight();
        }

        // end location
        FavoriteEntity end = new FavoriteEntity();
        end.setLocation(ride.getEndLocation());

        listLatLng.add(ride.getEndLocation());
        // The end index is worked out after the stop insertions, so it always lands on the final
        // slot however many stops were added.
        destinationInput.getList().set(destinationInput.getList().size() - 1, end);
        ((RideRequestActivity)view).resolveFavoriteAddress(destinationInput, ride.getEndLocation(), destinationInput.getList().size() - 1);

        ((RideRequestActivity)view).fetchRouteDirections(listLatLng);
    }

    /**
     * Draws the route that the host fetched for the ride.
     */
    public void showRoute(String polyline) {
        mapTracking.drawPolyline(polyline);
    }

    /**
     * Reads the trip back from the host, and returns if none is loaded yet. It marks the start in
     * gray and every route stop in green, including the last one, which drawRoute skipped.
     */
    @Override
    public void drawStopMarkers() {
        TripEntity tripEntity = ((RideRequestActivity)view).getRiderDashboard();
        if (tripEntity == null){
            return;
        }
        mapTracking.addMarker(tripEntity.getStartLocation(), R.drawable.ic_location_marker_gray);
        for (int i = 0; i < tripEntity.getRouteStopsList().size(); i++){
            RouteStops stops = (RouteStops) tripEntity.getRouteStopsList().get(i);
            mapTracking.addMarker(stops.getLocation(), R.drawable.ic_location_marker_green);
        }
    }

    /**
     * These ids point the base fragment at this layout's progress bar and toolbar.
     */
    @Override
    protected int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


}
