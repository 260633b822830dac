/*
 * Shows a trip on the map. onCreate hands the trip from the intent to the view when present.
 * fetchRouteDirections turns the stops into a directions request and passes the returned polyline
 * to the view's showPath.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.screens.TripDetailFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;

import java.util.List;

/**
 * A trip (the TripEntity in the "extra" extra) with its route, stops and events on the map.
 */
public class TripDetailActivity extends BaseActivity {

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new TripDetailFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripEntity trip = getIntent().getParcelableExtra("extra");
        if (trip != null) {
            ((TripDetailFragment) presenter).showTrip(trip);
        }
    }

    /**
     * Directions from the first point to the last, through the points between them.
     */
    public void fetchRouteDirections(List<LatLng> points) {
        // Fewer than two points make no request.
        if (points.size() <= 1) {
            return;
        }
        // Each point is written as "latitude,longitude". Example with stops A, B, C: origin A,
        // destination C, wayPoints "B.lat,B.lng|" ending in a separator.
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

                    // Only the polyline is used, and the request ran without the progress
                    // indicator.
                    @Override
                    protected void showData(Object data, int code) {
                        ((TripDetailFragment) presenter).showPath(((DirectionResponse) data).getPolyLine());
                    }
                });
    }

    /**
     * Requests started here show and hide the view's progress indicator.
     */
    @Override
    public void showLoading() {
        ((TripDetailFragment) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((TripDetailFragment) presenter).hideProgress();
    }
}
