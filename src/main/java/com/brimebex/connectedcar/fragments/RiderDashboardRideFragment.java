/*
 * Runs the rider's ride-request screen, with a RiderDashboard presenter doing the map and ride
 * logic while this fragment makes the network calls and handles menus, activity results and
 * broadcasts. createPresenter stores the host view, and later calls use its activity as the
 * context for requests, place search and the location-providers receiver. Each service callback
 * hands its result back to the presenter, for example drivers, a route, an order pickup or live
 * tracking. Receivers are registered in onCreateView and onViewCreated and removed in
 * onDestroyView. The options menu is captured in onCreateOptionsMenu, and the menu-toggling
 * methods dereference it, so they need the menu to exist first.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.PlaceSearchActivity;
import com.brimebex.connectedcar.activities.RideLiveTrackingActivity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.screens.RiderDashboard;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.responses.DriversResponse;
import com.brimebex.connectedcar.responses.RideResponse;
import com.brimebex.connectedcar.service.BodyRiderFeeback;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.AvailableDriversBody;
import com.brimebex.connectedcar.service.body.BodyRequestRide;
import com.brimebex.connectedcar.session.UserSession;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.Collection;

public class RiderDashboardRideFragment extends DeviceBaseFragment implements ProgressView
{
    /**
     * Index of the location field waiting on PlaceSearchActivity. openPlaceSearch sets it, and
     * onActivityResult reads it when the result for request code 5 arrives.
     */
    private int pendingLocationIndex;
    private View liveTrackingView;
    /**
     * Registered on the host activity in onViewCreated and unregistered in onDestroyView, so it
     * listens only while the view exists.
     */
    private LocationProvidersReceiver providersChangedReceiver;
    /**
     * Assigned in onCreateOptionsMenu; setCancelVisible and setRideMenuVisible throw if they run
     * before then.
     */
    private Menu optionsMenu;

    private BaseView hostView;
    /**
     * Listens for local broadcasts with action "ride_expired" and reads a NotificationDataEntity
     * from the extra under the same key. An intent without that extra is ignored.
     */
    private final BroadcastReceiver rideExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("ride_expired")) {
                NotificationDataEntity notification = intent.getParcelableExtra("ride_expired");
                ((RiderDashboard) presenter).showRideNotification(notification);
            }
        }
    };
    /**
     * Chooses how setRideMenuVisible works: above zero it toggles the whole dashboard menu group,
     * otherwise only the calendar item. It starts at 0.
     */
    private int menuMode = 0;

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Stored before the presenter is built so hostView is set as soon as a presenter exists.
        hostView = view;
        return new RiderDashboard(view);
    }

    public void resetRideView() {
        ((RiderDashboard) presenter).resetRideRequest();
    }

    /**
     * Fetches drivers with no progress indicator. A failure shows the message and resets the ride
     * buttons so the rider can try again. A success passes the driver list to the presenter.
     */
    public void loadAvailableDrivers(AvailableDriversBody request) {
        ((ServiceFactory) service).getDriverService().getAvailableDrivers(request).setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String message, int code) {
                Logger.log("get available drivers failed");
                showMessage(message);
                ((RiderDashboard) presenter).resetRideButtons();
            }

            @Override
            protected void showData(Object result, int code) {
                Logger.log("get available drivers success");
                ((RiderDashboard) presenter).onDriversFetched(((DriversResponse) result).getList());
            }
        });
    }

    /**
     * Needs at least two points. Only the first two, in the collection's iteration order, become
     * the origin and the destination, each written as "lat,lng". For example, points (12.9, 77.6)
     * and (13.0, 77.7) give origin "12.9,77.6" and destination "13.0,77.7". Any further points are
     * ignored.
     */
    public void showRouteDirections(Collection<LatLng> points) {
        if (points.size() <= 1)
            return;

        LatLng[] llPoints = points.toArray(new LatLng[0]);

        String origin = llPoints[0].latitude + "," + llPoints[0].longitude;
        String dest = llPoints[1].latitude + "," + llPoints[1].longitude;
        ((ServiceFactory) service).getUserService().GetDirections(origin, dest, UserSession.getInstance().getLanguage())
                .setShowProgress(false).enqueue(new ServiceRequest(hostView.getBaseActivity(), (ProgressView) hostView.getBaseActivity()) {
                    @Override
                    protected void showError(String message, int code) {
                        showMessage(message);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        ((RiderDashboard) presenter).drawRoute((DirectionResponse) result);
                    }
                });
    }

    /**
     * Opening live tracking is tied to the item's custom action view rather than to menu
     * selection. It is bound when the menu is created and bound again when the item is selected.
     */
    public void bindLiveTrackingAction(MenuItem trackingItem) {
        liveTrackingView = trackingItem.getActionView();
        liveTrackingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RideLiveTrackingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The request turns off the service's own progress display and shows a blocking dialog here
     * instead. Each callback dismisses the dialog before doing anything else, so it never stays on
     * screen after a response.
     */
    public void requestRide(BodyRequestRide request) {
        //set progress dialog
        ProgressDialogHelper.showProgressDialog(getBaseActivity(), this.getString(R.string.Gen_Gen_lbl_please_wait), "");

        ((ServiceFactory) service).getDriverService().requestRide(request)
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        ProgressDialogHelper.dismissProgressDialog();
                        showMessage(message);
                    }

                    @Override
                    protected void showData(Object result, int code) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ((RiderDashboard) presenter).showOrderPickup(((RideResponse) result).getOrderPickUpEntity());
                    }
                });
    }

    /**
     * Function sends the feedback request to the server
     */

    public void submitRiderFeedback(int selectedTrip, BodyRiderFeeback feeback, final SingleRideEntity singleRide, final boolean openTracking) {
        ((ServiceFactory) service).getDriverService().riderFeeback(selectedTrip, feeback).setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            // On failure the screen is reloaded before the error message is shown.
            @Override
            protected void showError(String message, int code) {
                reload();
                showMessage(message);
            }

            @Override
            protected void showData(Object result, int code) {
                // Live tracking opens only when the caller asked for it. Otherwise a successful
                // feedback submission has no visible effect here.
                if (openTracking) {
                    ((RiderDashboard) presenter).openLiveTracking(singleRide);
                }
            }
        });
    }

    /**
     * Reloads after every request result, whether it succeeded or failed.
     */
    @Override
    public void onResult(boolean success) {
        reload();
    }

    public void openPlaceSearch(View viewLine, int index) {
        pendingLocationIndex = index;

        Intent intent = new Intent(hostView.getBaseActivity(), PlaceSearchActivity.class);
        intent.putExtra("extra", getString(R.string.Rde_Gen_lbl_title_rider_dashboard));
        // Request code 5 must match the check in onActivityResult.
        startActivityForResult(intent, 5);
    }

    @Override
    public void showLoading() {

    }

    /**
     * Whenever the cancel item exists, it is toggled and the ride menu is hidden, whichever value
     * is passed.
     */
    public void setCancelVisible(boolean visible) {
        MenuItem cancelMenu = optionsMenu.findItem(R.id.action_cancel);
        if (cancelMenu != null) {
            cancelMenu.setVisible(visible);
            setRideMenuVisible(false);
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Rde_RdeDh_lbl_title_rider_dashboard_ride);
    }

    /*
     * set visibility of menu items on toolbar
     */
    public void setRideMenuVisible(boolean visible) {
        if (menuMode > 0) {
            optionsMenu.setGroupVisible(R.id.action_rider_dashboard_group, visible);
        } else {
            optionsMenu.findItem(R.id.action_calendar).setVisible(visible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles three outcomes for the pending index. A chosen favorite fills that field.
        // "Select_Location" restores the map state. Result code 21 fills the field from the
        // current location and records the index globally. For example, if field 1 takes the
        // current location, the global index becomes 1; if field 1 later gets a favorite, the
        // global index is reset to -1 because field 1 no longer uses the current location.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("FavoriteItem")) {

                FavoriteEntity item = data.getParcelableExtra("FavoriteItem");
                ((RiderDashboard) presenter).applyFavoriteAddress(item, pendingLocationIndex);

                if (pendingLocationIndex == ConnectedCar.getInstance().getIndex())
                    ConnectedCar.getInstance().setIndex(-1);
            }
            if (resultCode == Activity.RESULT_OK && data.hasExtra("Select_Location")) {
                ((RiderDashboard) presenter).restoreMapState();
                if (pendingLocationIndex == ConnectedCar.getInstance().getIndex())
                    ConnectedCar.getInstance().setIndex(-1);
            }
            if (resultCode == 21) {
                ((RiderDashboard) presenter).useCurrentLocation(pendingLocationIndex);
                ConnectedCar.getInstance().setIndex(pendingLocationIndex);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_rider_dashboard, menu);
        bindLiveTrackingAction(menu.findItem(R.id.action_live_tracking));
        optionsMenu = menu;
        // The cancel item starts hidden; setCancelVisible shows it once there is a ride to cancel.
        MenuItem cancelMenu = menu.findItem(R.id.action_cancel);
        if (cancelMenu != null) {
            cancelMenu.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Starts with no field marked as using the current location. onActivityResult sets this
        // value later.
        ConnectedCar.getInstance().setIndex(-1);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        MapsInitializer.initialize(ConnectedCar.getInstance());
        ((RiderDashboard) presenter).clearDriverList();
        /**
         * Register receiver for expired rides
         */
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(rideExpiredReceiver, new IntentFilter("ride_expired"));
        /**
         * Get the object from intent
         */

        if (getBaseActivity().getIntent().hasExtra("tripEntity")) {
            // When the host activity was started with a trip, that trip is given to the presenter
            // as soon as the view exists.
            TripEntity tripEntity = getActivity().getIntent().getExtras().getParcelable("tripEntity");
            ((RiderDashboard) this.presenter).setTrip(tripEntity);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The unregister call sits in a try block because Android's unregisterReceiver throws if
        // the receiver was never registered, for example when onViewCreated did not run.
        try {
            hostView.getBaseActivity().unregisterReceiver(providersChangedReceiver);
        } catch (Exception e) {
            Logger.log(RiderDashboardRideFragment.class.getName(), e.getMessage().toString());
        }
        // Matches the local registration in onCreateView, so expired-ride broadcasts stop reaching
        // a destroyed view.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(rideExpiredReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cancel and the R.id.home item both end the current request: the item is hidden, the ride
        // menu comes back, and the presenter clears the ride state and the request.
        if (item.getItemId() == R.id.action_cancel || item.getItemId() == R.id.home) {
            item.setVisible(false);
            setRideMenuVisible(true);
            ((RiderDashboard) presenter).resetAfterRide();
            ((RiderDashboard) presenter).resetRideRequest();
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_live_tracking:
                bindLiveTrackingAction(item);
                break;
        }

        // Returns false for every other item, so other handlers can still process them.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The receiver gets the presenter so that changes to location providers, such as GPS being
        // turned on or off, reach the dashboard logic.
        providersChangedReceiver = new LocationProvidersReceiver((RiderDashboard) presenter);
        hostView.getBaseActivity().registerReceiver(providersChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }
}
