/*
 * Shows one requested ride on the map. onCreate passes the ride to the view, and two helpers fill
 * a stop's address by geocoding and fetch a route through all stops. The ride is kept and returned
 * by getRiderDashboard as a TripEntity. The loading callbacks are left empty, and the directions
 * request runs without the progress indicator.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.RiderDashboardEntity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.screens.RiderDashboardFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.LocationUtils;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;

import java.util.List;

/**
 * Details of a requested ride (the RiderDashboardEntity in the "extra" extra) on the map: its
 * route, its stops and their addresses.
 */
public class RideRequestActivity extends BaseActivity {

    /**
     * Null when the extra is missing. onCreate then binds nothing and getRiderDashboard returns
     * null.
     */
    private RiderDashboardEntity ride;

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new RiderDashboardFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ride = getIntent().getParcelableExtra("extra");
        if (ride != null) {
            ((RiderDashboardFragment) presenter).bindRide(ride);
        }
    }

    /**
     * Returned as a TripEntity, which compiles only because RiderDashboardEntity is a subtype of
     * it.
     */
    public TripEntity getRiderDashboard() {
        return ride;
    }

    /**
     * Fills the address of the route point at index of the input from the device's geocoder.
     */
    public void resolveFavoriteAddress(final DestinationInput input, LatLng location, final int index) {
        // The address arrives later through the listener. It is written into the FavoriteEntity at
        // index in the input's list, and the list is then refreshed.
        LocationUtils.fetchAddress(this, location, new LocationUtils.IGeoCodingListener() {
            @Override
            public void onAddressReceived(String address) {
                ((FavoriteEntity) input.getList().get(index)).setAddress(address);
                input.refreshAdapter();
            }

            // Both failure callbacks do nothing, so the address keeps its previous value and no
            // message is shown.
            @Override
            public void onAddressFailed() {
            }

            @Override
            public void onInternetConnectionFailed() {
            }
        });
    }

    /**
     * Directions from the first point to the last, through the points between them.
     */
    public void fetchRouteDirections(List<LatLng> points) {
        // A single point or an empty list makes no request.
        if (points.size() <= 1) {
            return;
        }
        // Example with points A, B, C, D: origin is A, destination is D, and wayPoints is
        // "B.lat,B.lng|C.lat,C.lng|" with a trailing separator. With exactly two points, wayPoints
        // is empty.
        String origin = points.get(0).latitude + "," + points.get(0).longitude;
        String destination = points.get(points.size() - 1).latitude + "," + points.get(points.size() - 1).longitude;
        StringBuilder wayPoints = new StringBuilder();
        for (int i = 1; i < points.size() - 1; i++) {
            wayPoints.append(points.get(i).latitude).append(",").append(points.get(i).longitude).append("|");
        }
        ((ServiceFactory) component).getUserService()
                .GetDirections(origin, destination, wayPoints.toString(), UserSession.getInstance().getLanguage())
                .setShowProgress(false)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        ((RiderDashboardFragment) presenter).showRoute(((DirectionResponse) data).getPolyLine());
                    }
                });
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onResult(boolean success) {
    }
}
