/*
 * Drives the driver's side of a ride request from notification data. Intent extras are read on a
 * one-second delay after creation or a new intent, and a numeric status picks the next step: load
 * a ride, load trip details, show a dialog, mark the driver arrived, or close. Every server call
 * goes through a ServiceFactory service with a ServiceRequest callback; failures write the message
 * into the toolbar title, and results go to the RideStatusView presenter. The fields rideId and
 * tripId are filled from extras and then reused by later calls such as startTrip, endTrip and
 * notifyDriverArrived. Two local broadcast receivers relay updates from the vehicle status and
 * live tracking services; they are registered in onResume and unregistered in onPause.
 */
package com.brimebex.connectedcar.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.TripDetailEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.screens.RideStatusView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.BodyDriverFeedback;
import com.brimebex.connectedcar.service.body.DriverArrivedBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceLiveTracking;
import com.brimebex.connectedcar.signalR.ServiceVehicleStatus;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.Collection;

/**
 * Implements ProgressView so the requests that pass this activity can show and hide the
 * presenter's progress view through showLoading and onResult.
 */
public class DriverRideRequestActivity extends BaseActivity implements ProgressView {

    /**
     * Set only in createPresenter. Every ServiceRequest and the generic dialog take their activity
     * from it.
     */
    private BaseView host;
    private LocationProvidersReceiver locationReceiver;
    /**
     * Holds -1 until a status-36 intent carries a rideId extra. Status 25 checks for -1 to decide
     * whether to fetch trip details before showing the arrived state.
     */
    private int rideId = -1;
    private int notificationStatus = -1;
    /**
     * Holds -1 until an intent with a TripId extra reaches dispatchNotification. startTrip,
     * endTrip and notifyDriverArrived send whatever value it holds at that moment.
     */
    private int tripId = -1;
    /**
     * Set by stopLiveTracking and cleared by startLiveTracking. Only trackingInfoReceiver reads
     * it, to drop location updates while tracking is off.
     */
    private boolean liveTrackingStopped = false;
    /** True once a ride request has registered the status receiver; onResume then registers it again. */
    private boolean statusReceiverWanted = false;

    /**
     * Forwards each "vehicle_status" broadcast to the presenter. An intent without that parcelable
     * extra is ignored.
     */
    private final BroadcastReceiver vehicleStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            VehicleStatus vehicleStatus = intent.getParcelableExtra("vehicle_status");
            if (vehicleStatus != null)
            {
                ((RideStatusView)presenter).updateVehicleStatus(vehicleStatus);
            }
        }
    };

    /* Broadcast listener to update vehicle tracking */
    private final BroadcastReceiver trackingInfoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Read before the stopped check, and passed on even if the extra is missing, so the
            // presenter may receive null.
            final VehicleTrackingInfo trackingInfo = intent.getParcelableExtra("vehicle_tracking_info");

            // The flag is checked when the broadcast arrives, not when the delayed runnable runs.
            // An update received just before stopLiveTracking is therefore still delivered about
            // 100 ms later.
            if(!liveTrackingStopped)
            {
                // Created on the thread that delivers the broadcast. LocalBroadcastManager
                // delivers on the main looper, so the presenter is updated on the UI thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run()
                    {
                        // Update Live Tracking
                        ((RideStatusView) presenter).updateVehicleLocation(trackingInfo);
                    }
                }, 100);
            }
        }
    };

    /**
     * Requests directions between the first two points only; any further points are ignored. For
     * example, points (24.1, 55.2) and (24.3, 55.4) become origin "24.1,55.2" and destination
     * "24.3,55.4". The user's language from UserSession is sent with the request.
     */
    public void drawRoute(Collection<LatLng> points)
    {
        // With zero or one point there is no origin-destination pair, so no request is made.
        if (points.size() <= 1)
        {
            return;
        }

        // The collection's iteration order decides which points become origin and destination.
        LatLng[] coordList = points.toArray(new LatLng[0]);

        // Get directions
        String origin = String.valueOf(coordList[0].latitude) + "," + String.valueOf(coordList[0].longitude);
        String dest = String.valueOf(coordList[1].latitude) + "," + String.valueOf(coordList[1].longitude);

        ((ServiceFactory)component).getUserService().GetDirections(origin, dest, UserSession.getInstance().getLanguage())
                .setShowProgress(false)
                .execute(new ServiceRequest<DirectionResponse>(host.getBaseActivity(), null) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(DirectionResponse response, int flag) {
                        ((RideStatusView)presenter).drawRoute(response);
                    }
                });
    }

    /**
     * Ends the trip held in tripId. On success the presenter is told through onRideCancelled with
     * that same id.
     */
    public void endTrip()
    {
        ((ServiceFactory)component).getTripService().endTrip(tripId)
                .setShowProgress(false)
                .execute(new ServiceRequest<Object>(host.getBaseActivity(), this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object response, int code) {
                        ((RideStatusView)presenter).onRideCancelled(tripId);
                    }
                });
    }

    /**
     * Does nothing when the intent has no extras. A missing notificationStatus defaults to -1,
     * which dispatchNotification ignores.
     */
    public void handleIntent(final Intent intent)
    {
        if (intent.getExtras() != null) {

            notificationStatus = intent.getExtras().getInt("notificationStatus", -1);
            // This local variable shadows the tripId field. A TripId of 0 means absent and is not
            // copied into the entity; the field itself is set later in dispatchNotification.
            int tripId = intent.getExtras().getInt("TripId", 0);

            NotificationDataEntity notificationDataEntity = new NotificationDataEntity();
            if (tripId != 0) {
                notificationDataEntity.setTripId(tripId);
            }

            NotificationDataEntity timer;
            // A "ride_expired" parcelable replaces the locally built entity entirely, so the
            // TripId set above is not carried into the dialog data.
            if (intent.hasExtra("ride_expired"))
                timer = intent.getParcelableExtra("ride_expired");
            else
                timer = notificationDataEntity;

            dispatchNotification(notificationStatus, timer);
        }
    }

    /**
     * On any failure the toolbar shows the fixed expired-ride text rather than the server message,
     * and the screen closes.
     */
    public void loadRide(int rideId)
    {
        ((ServiceFactory)component).getRideService().GetRideByID(rideId)
                .setShowProgress(false)
                .execute(new ServiceRequest<SingleRideEntity>(host.getBaseActivity(), this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(getString(R.string.Rde_RdeStu_lbl_rider_expired));
                        finish();
                    }

                    @Override
                    protected void showData(SingleRideEntity ride, int flag) {
                        ((RideStatusView)presenter).updateRide(ride);
                    }
                });
    }

    public int getRideId()
    {
        return rideId;
    }

    /**
     * isNewTrip is passed straight to the presenter: dispatchNotification passes true for statuses
     * 27 and 37 and false for status 25. A failure closes the screen.
     */
    public void loadTripDetail(final int tripId, final boolean isNewTrip)
    {
        ((ServiceFactory)component).getRideService().getTripDetail(tripId)
                .setShowProgress(false)
                .execute(new ServiceRequest<TripDetailEntity>(host.getBaseActivity(), this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                        finish();
                    }

                    @Override
                    protected void showData(TripDetailEntity tripDetailEntity, int flag) {
                        ((RideStatusView)presenter).showTripDetails(tripDetailEntity, isNewTrip);
                    }
                });
    }

    /**
     * Sends a fixed body (arrived = true, comment "Arrived") for tripId. On success it closes the
     * shared progress dialog and moves the presenter to the start-ride state.
     */
    public void notifyDriverArrived()
    {
        DriverArrivedBody arrivedBody = new DriverArrivedBody();
        arrivedBody.setArrived(true);
        arrivedBody.setComments("Arrived");

        ((ServiceFactory) component).getTripService().driverArrived(tripId, arrivedBody)
                .setShowProgress(false)
                .execute(new ServiceRequest<Object>(host.getBaseActivity(), this) {
                    @Override
                    protected void showError(String message, int code) {

                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object response, int flag) {
                        ProgressDialogHelper.dismissProgressDialog();
                        ((RideStatusView)presenter).showStartRideState();
                    }
                });
    }

    /**
     * onResume calls this each time and onPause removes the receiver, so registration is tied to
     * the foreground period.
     */
    public void registerTrackingReceiver()
    {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(trackingInfoReceiver, new IntentFilter("vehicle_tracking_info"));
    }

    public void registerStatusReceiver()
    {
        // Set before registering so that, after onPause removes the receiver, onResume registers
        // it again.
        statusReceiverWanted = true;
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(vehicleStatusReceiver, new IntentFilter("vehicle_status"));
    }

    /**
     * Uses the rideId parameter rather than the field. On success the presenter gets the
     * accept/decline decision; on failure the screen closes.
     */
    public void sendDriverFeedback(int rideId, final boolean isAccept, String comment)
    {
        BodyDriverFeedback feedback = new BodyDriverFeedback();
        feedback.setAccepted(isAccept);
        feedback.setComments(comment);

        ((ServiceFactory)component).getRideService().driverFeedback(rideId, feedback)
                .setShowProgress(false)
                .execute(new ServiceRequest<Object>(host.getBaseActivity(), this) {
                    @Override
                    protected void showError(String message, int code) {

                        setToolbarTitle(message);
                        finish();
                    }

                    @Override
                    protected void showData(Object response, int flag) {
                        ((RideStatusView)presenter).handleRideDecision(isAccept);
                    }
                });
    }

    /**
     * Reads ids from getIntent() rather than from the intent that produced the status, which is
     * why onNewIntent calls setIntent first. Statuses outside the handled values fall through with
     * no effect.
     */
    public void dispatchNotification(int status, NotificationDataEntity timer)
    {
        // -1 is the default handleIntent uses when no notificationStatus extra is present.
        if(status == -1) return;

        // Without a rideId extra this branch does nothing.
        if(status == 36)
        {
            if(getIntent().hasExtra("rideId"))
            {
                rideId = getIntent().getExtras().getInt("rideId");
                loadRide(rideId);
            }
        }
        else if((status == 26) || (status == 33))
        {
            ((BaseActivity) host.getBaseActivity()).showGenericDialog(timer);
            // The dialog is shown through the host's activity before this screen finishes.
            finish();
        }
        else if((status == 27) || (status == 37))
        {
            if(getIntent().hasExtra("TripId"))
                tripId = getIntent().getExtras().getInt("TripId");

            // Loads trip details even when no TripId extra is present, in which case tripId keeps
            // its previous value, possibly -1.
            loadTripDetail(tripId, true);
        }
        else if(status == 38)
        {
            if(getIntent().hasExtra("TripId"))
                tripId = getIntent().getExtras().getInt("TripId");

            // Only records the trip id before closing; no request is sent.
            finish();
        }
        else if(status == 25)
        {
            if(getIntent().hasExtra("TripId"))
            {
                tripId = getIntent().getExtras().getInt("TripId");

                // Example: status 25 with TripId 812 and no ride loaded sets tripId to 812,
                // requests trip detail 812 as not new, and returns without showing the arrived
                // state. If a ride is loaded, or the TripId extra is absent, the arrived state is
                // shown instead.
                if(rideId == -1)
                {
                    loadTripDetail(tripId, false);
                    return;
                }
            }

            ((RideStatusView) presenter).showArrivedState();
        }
        else if(status == 25 && getIntent().hasExtra("TripId"))
        {
            tripId = getIntent().getExtras().getInt("TripId");

            if(rideId == -1)
            {
                loadTripDetail(tripId, false);
                return;
            }
        }
    }

    /**
     * Passes the vehicle id to the tracking service and clears the stop flag, so tracking
     * broadcasts reach the presenter again.
     */
    public void startLiveTracking(int vehicleID)
    {
        Intent trackIntent = new Intent(this, ServiceLiveTracking.class);
        trackIntent.putExtra("vehicleId", vehicleID);
        startService(trackIntent);
        this.liveTrackingStopped = false;
    }

    public void startTrip()
    {
        ((ServiceFactory)component).getTripService().startTrip(tripId)
                .setShowProgress(false)
                .execute(new ServiceRequest<Object>(host.getBaseActivity(), this) {
                    @Override
                    protected void showError(String message, int code) {

                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object response, int flag) {
                        ((RideStatusView)presenter).showEndRideState();
                    }
                });
    }

    /**
     * Called on every onResume. Starting an already running service delivers another start command
     * to it instead of creating a second instance.
     */
    public void startVehicleStatusService()
    {
        Intent statusIntent = new Intent(this, ServiceVehicleStatus.class);
        startService(statusIntent);
    }

    /**
     * Called from both onPause and onDestroy. Setting the flag makes trackingInfoReceiver drop any
     * broadcasts still queued.
     */
    public void stopLiveTracking()
    {
        Intent trackIntent = new Intent(this, ServiceLiveTracking.class);
        stopService(trackIntent);
        this.liveTrackingStopped = true;
    }

    @Override
    public void showLoading() {
        ((RideStatusView)presenter).showProgressView();
    }

    public void stopVehicleStatusService()
    {
        Intent statusIntent = new Intent(this, ServiceVehicleStatus.class);
        stopService(statusIntent);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Rde_RdeReq_lbl_ride_request);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Stored before the presenter is built, so host is available to every later request.
        host = view;
        return new RideStatusView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the two local receivers, this one is registered with the context for the system
        // broadcast sent when location providers change, and it is removed only in onDestroy.
        locationReceiver = new LocationProvidersReceiver((RideStatusView)presenter);
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // Intent handling runs one second after creation instead of immediately.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run()
            {
                handleIntent(getIntent());
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both services are stopped here as well as in onPause, so neither keeps running after the
        // screen is gone.
        stopLiveTracking();
        stopVehicleStatusService();
        // Unregistering is wrapped in a try block; if it throws, only a debug log is written.
        try
        {
            unregisterReceiver(locationReceiver);
        }
        catch (Exception e)
        {
            Logger.debug(DriverRideRequestActivity.class.getName(), e.getMessage().toString());
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Need to notify the activity of new Intent data
        setIntent(intent);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run()
            {
                handleIntent(intent);
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both local receivers are removed while the screen is in the background; onResume
        // registers them again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(trackingInfoReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vehicleStatusReceiver);
        stopLiveTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RideStatusView)this.presenter).updateLocationToggle();
        // Only the status service and tracking receiver are restored here, and the status receiver
        // once a ride request has registered it. Live tracking stays stopped, and its broadcasts
        // are dropped, until startLiveTracking is called.
        startVehicleStatusService();
        registerTrackingReceiver();
        if (statusReceiverWanted)
            registerStatusReceiver();
    }

    /**
     * Hides the presenter's progress view whether or not the request failed.
     */
    @Override
    public void onResult(boolean isError) {
        ((RideStatusView)presenter).hideProgress();
    }
}
