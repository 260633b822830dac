/*
 * Connects the live tracking view to its data sources. Ride lists and single rides come from the
 * server, route lines from the directions service, and vehicle positions from ServiceLiveTracking
 * as a local broadcast. A system receiver for location provider changes lives from onCreate to
 * onDestroy. The tracking service and broadcast receiver, once started through
 * startTrackingService and registerTrackingReceiver, are torn down in onDestroy. Location
 * permission is checked again on every resume.
 */
package com.brimebex.connectedcar.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.callbacks.NotificationCallback;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.TripDetailEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.responses.RidesResponse;
import com.brimebex.connectedcar.screens.LiveTrackingFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceLiveTracking;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Live tracking of the rider's rides. Opened with a "SingleRide", with a "TripIdTracking" (the
 * current rides, that trip selected), or with neither (the current rides, the first one shown).
 * Ride notifications 27, 37 and 38 reach it through NotificationCallback.
 */
public class RideLiveTrackingActivity extends BaseActivity implements NotificationCallback {

    /**
     * Registered in onCreate and unregistered in onDestroy; it passes provider changes on to the
     * view.
     */
    private LocationProvidersReceiver locationReceiver;

    /**
     * Registered with LocalBroadcastManager, not the system, so only in-app broadcasts with action
     * vehicle_tracking_info reach it.
     */
    private final BroadcastReceiver trackingInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The position is read from an extra named like the action. A broadcast without it
            // passes null to the view.
            VehicleTrackingInfo trackingInfo = intent.getParcelableExtra("vehicle_tracking_info");
            ((LiveTrackingFragment) presenter).updateVehicleLocation(trackingInfo);
        }
    };

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new LiveTrackingFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PROVIDERS_CHANGED_ACTION is broadcast when a location provider such as GPS is switched
        // on or off.
        locationReceiver = new LocationProvidersReceiver((LiveTrackingFragment) presenter);
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // A passed ride takes precedence. With SingleRide set, TripIdTracking is ignored and no
        // ride list is loaded.
        SingleRideEntity ride = getIntent().getParcelableExtra("SingleRide");
        if (ride != null) {
            ((LiveTrackingFragment) presenter).setSingleRide(ride);
        } else {
            // -1 stands for a missing trip id and makes loadCurrentRides open the first ride.
            loadCurrentRides(getIntent().getIntExtra("TripIdTracking", -1));
        }
    }

    /**
     * Lists the current rides, then selects the ride of tripId, or opens the first ride when
     * tripId is -1.
     */
    public void loadCurrentRides(final int tripId) {
        ((ServiceFactory) component).getDriverService().getCurrentRides()
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        LiveTrackingFragment view = (LiveTrackingFragment) presenter;
                        // The server's list is copied into a new ArrayList before it reaches the
                        // view.
                        view.setRides(new ArrayList<SingleRideEntity>(((RidesResponse) data).getList()));
                        // Example: opened with TripIdTracking 42, the rides load and the ride of
                        // trip 42 is selected. Opened with no extras, tripId is -1 and the first
                        // ride opens.
                        if (tripId != -1) {
                            view.selectRideByTrip(tripId);
                        } else {
                            view.openFirstRide();
                        }
                    }
                });
    }

    /**
     * The fetched ride goes to replaceRide, so one ride in the view is refreshed without reloading
     * the list.
     */
    public void loadRideById(int rideId) {
        ((ServiceFactory) component).getDriverService().getRideById(rideId)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        ((LiveTrackingFragment) presenter).replaceRide((SingleRideEntity) data);
                    }
                });
    }

    /**
     * Takes the ride out of the trip detail and refreshes the view through the same replaceRide as
     * loadRideById.
     */
    public void loadTripDetail(int tripId) {
        ((ServiceFactory) component).getRideService().getTripDetail(tripId)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        ((LiveTrackingFragment) presenter).replaceRide(((TripDetailEntity) data).getRideEntity());
                    }
                });
    }

    /**
     * Directions between the first two points.
     */
    public void fetchRouteDirections(Collection<LatLng> points) {
        // Fewer than two points give no route, so no request is made.
        if (points.size() <= 1) {
            return;
        }
        // Origin and destination are the first two points in the collection's iteration order, and
        // any further points are dropped. For example, A, B, C gives directions from A to B.
        LatLng[] coordList = points.toArray(new LatLng[0]);
        // Each end is written as "latitude,longitude".
        String origin = coordList[0].latitude + "," + coordList[0].longitude;
        String dest = coordList[1].latitude + "," + coordList[1].longitude;
        ((ServiceFactory) component).getUserService().GetDirections(origin, dest, UserSession.getInstance().getLanguage())
                .setShowProgress(false)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        // Both the polyline and the duration go to the view. The request ran
                        // without the progress indicator.
                        DirectionResponse response = (DirectionResponse) data;
                        ((LiveTrackingFragment) presenter).showRoute(response.getPolyLine(), response.getDuration());
                    }
                });
    }

    /**
     * Each call sends a new start intent. A ServiceLiveTracking that is already running receives
     * the new vehicleId in another onStartCommand, and no second instance is created.
     */
    public void startTrackingService(int vehicleId) {
        Intent trackIntent = new Intent(this, ServiceLiveTracking.class);
        trackIntent.putExtra("vehicleId", vehicleId);
        startService(trackIntent);
    }

    public void registerTrackingReceiver() {
        // Unregistering first makes repeated calls leave the receiver registered only once.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trackingInfoReceiver);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(trackingInfoReceiver, new IntentFilter("vehicle_tracking_info"));
    }

    @Override
    public void onNotification(NotificationDataEntity notificationData) {
        ((LiveTrackingFragment) presenter).onTripNotification(notificationData);
    }

    @Override
    public void onResume() {
        // The permission check runs on every resume, so coming back from settings or a permission
        // dialog checks it again.
        super.onResume();
        ((LiveTrackingFragment) presenter).checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what this activity set up. Unregistering from LocalBroadcastManager needs no
        // earlier registration and stopService does nothing when no service runs, so this also
        // holds if tracking never started. locationReceiver was always registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trackingInfoReceiver);
        stopService(new Intent(this, ServiceLiveTracking.class));
        unregisterReceiver(locationReceiver);
    }

    /**
     * Requests started here show and hide the view's progress indicator.
     */
    @Override
    public void showLoading() {
        ((LiveTrackingFragment) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((LiveTrackingFragment) presenter).hideProgress();
    }
}
