/*
 * Screen for building a trip route, driven by a CreateTripView presenter. startPlaceSearch records
 * which route slot is being edited and opens place search with request code 5. onActivityResult
 * routes the search result, or a returned trip, back to the presenter for that slot. A receiver
 * for location-provider changes lives from onCreate to onDestroy, and location availability is
 * checked again on each resume. requestDirections turns the route points into origin, destination
 * and waypoint strings for the directions service and passes the returned polyline to the
 * presenter.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.MyTripEntity;
import com.brimebex.connectedcar.screens.CreateTripView;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.Collection;

public class CreateTripActivity extends BaseActivity {
    /**
     * The view given to createPresenter; its getBaseActivity is used to start place search and to
     * build the directions request.
     */
    private BaseView context;

    /**
     * Slot index set by startPlaceSearch and read when the search result arrives.
     */
    private int selectedIndex;
    private LocationProvidersReceiver locationReceiver;

    @Override
    public void showLoading() {
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Trp_Adtr_lbl_title_create_trip);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView baseView) {
        context = baseView;
        return new CreateTripView(baseView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5) {

            // A place has been received from the place search screen.
            if (resultCode == RESULT_OK && data.hasExtra("FavoriteItem")) {

                // Get the result extras from the returned Intent.
                FavoriteEntity favoriteEntity = data.getParcelableExtra("FavoriteItem");
                (( CreateTripView)presenter).onFavoriteLocationReceived(
                        favoriteEntity, selectedIndex
                );
                // The shared ConnectedCar index marks the slot that was filled from current
                // position (set under result 21). When a favorite fills that same slot, the mark
                // is cleared. For example, selectedIndex 2 with index 2 resets it to -1, while
                // selectedIndex 1 with index 2 leaves it alone.
                if(selectedIndex == ConnectedCar.getInstance().getIndex()){
                    ConnectedCar.getInstance().setIndex(-1);
                }
            }

            if (resultCode == RESULT_OK && data.hasExtra("Select_Location")) {
                (( CreateTripView)presenter).pickLocationOnMap();
                if(selectedIndex == ConnectedCar.getInstance().getIndex()){
                    ConnectedCar.getInstance().setIndex(-1);
                }
            }

            // Result code 21 asks for the device's current position for the selected slot.
            if(resultCode == 21){
                (( CreateTripView)presenter).locateCurrentPosition(selectedIndex);
                ConnectedCar.getInstance().setIndex(selectedIndex); //set to identify the request location is current
            }

        } else if (resultCode == RESULT_OK && requestCode == 123) {
            // A returned trip arrives as a MyTripEntity under "extra".
            if(data.hasExtra("extra")) {
               (( CreateTripView)presenter).setTrip((MyTripEntity) data.getParcelableExtra("extra"));
            }
        }else if (resultCode == 123 && requestCode == 123) {
            // Result code 123 for request 123 closes this screen as well.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Provider on/off broadcasts are forwarded to the presenter for as long as the activity
        // exists.
        locationReceiver = new LocationProvidersReceiver((CreateTripView)presenter);

        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is wrapped so that a failure is logged instead of ending onDestroy with an
        // exception.
        try {
            unregisterReceiver(locationReceiver);
        }
        catch (Exception exception) {
            Logger.error(CreateTripActivity.class.getName(),exception.getMessage().toString());
        }
    }

    @Override
    public void onResult(boolean saved) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        (( CreateTripView)presenter).verifyLocationEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void requestDirections(Collection<LatLng> route) {
        // A route needs both an origin and a destination, so zero or one point sends no request.
        if(route.size() <= 1 ){return;}

        LatLng[] locations = route.toArray(new LatLng[0]);

        String origin = locations[0].latitude + "," + locations[0].longitude;
        StringBuilder sbWayPoints = new StringBuilder();

        // With points A, B, C the origin is "A.lat,A.lng", the destination is C, and the waypoints
        // are "B.lat,B.lng|" with a trailing pipe. With two points the waypoint string is empty.
        String destination = locations[route.size() -1].latitude + "," + locations[route.size() -1].longitude;

        // Intermediate points become "lat,lng|" waypoints
        for (int i = 1; i < route.size()-1; i++){
            sbWayPoints.append(locations[i].latitude);
            sbWayPoints.append(",");
            sbWayPoints.append(locations[i].longitude);
            sbWayPoints.append("|");
        }

        ((ServiceFactory) component)
                .getUserService()
                .GetDirections(origin, destination, sbWayPoints.toString(), UserSession.getInstance().getLanguage())
                .setShowProgress(false)
                .enqueue(new ServiceRequest(
                        context.getBaseActivity(),
                        (ProgressView)context.getBaseActivity()) {

                    @Override
                    protected void showError(String error, int code) {
                        // Errors are shown in the toolbar title, not in a dialog.
                        CreateTripActivity.this.setToolbarTitle(error);
                    }

                    // The response is cast to DirectionResponse, and only its polyline reaches the
                    // presenter.
                    @Override
                    protected void showData(Object data, int code) {

                        ((CreateTripView)CreateTripActivity.this.presenter)
                                .onRouteReceived(((DirectionResponse) data).getPolyLine());
                    }
                });

    }

    public void startPlaceSearch(View view, int mode) {
        // mode is the route slot the chosen place will fill. Request code 5 ties the result to the
        // matching branch of onActivityResult.
        selectedIndex = mode;
        startActivityForResult(
                new Intent(context.getBaseActivity(), PlaceSearchActivity.class),
                5
        );
    }
}
