/*
 * Streams live vehicle tracking updates from LiveTrackingHub over the base class connection. A
 * handler registered for NotifyV2 converts each LiveTrackingModel into VehicleTrackingInfo,
 * records it with DatabaseTasks and broadcasts it locally as vehicle_tracking_info. Subscription
 * sends the access token and vehicle id. Unsubscribe failures are logged and swallowed, so a
 * resubscribe on the same connection still goes ahead. This service leaves shouldReconnect false,
 * so a lost connection is not rebuilt automatically.
 */
package com.brimebex.connectedcar.signalR;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.signalR.models.LiveTrackingModel;

import d.g.a.Logger;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * Service class for live vehicle tracking updates.
 */
public class ServiceLiveTracking extends BaseSignalRService {
    /**
     * Replaced on each new connection; while it is null, onSubscribe and onUnsubscribe do nothing.
     */
    private HubProxy trackingProxy;

    /**
     * Create the proxy for live tracking updates.
     *
     * @param hubConnection HubConnection object
     * @return HubProxy object for live tracking
     */
    private HubProxy createTrackingProxy(HubConnection hubConnection) {
        trackingProxy = hubConnection.createHubProxy("LiveTrackingHub");
        SubscriptionHandler1<LiveTrackingModel> handler = new SubscriptionHandler1<LiveTrackingModel>() {
            @Override
            public void run(final LiveTrackingModel liveTrackingModel) {
                Log.i("ServiceLiveTracking", "LiveTracking service : " + liveTrackingModel);
                // Recording to the database happens after conversion, inside
                // broadcastTrackingInfo.
                VehicleTrackingInfo trackingInfo = new VehicleTrackingInfo(liveTrackingModel);
                broadcastTrackingInfo(trackingInfo);
            }
        };
        trackingProxy.on("NotifyV2", handler, LiveTrackingModel.class);
        return trackingProxy;
    }

    /**
     * Broadcast the tracking updates
     *
     * @param entity Entity object for tracking info
     */
    private void broadcastTrackingInfo(VehicleTrackingInfo entity) {
        // Stores the converted entity's text, whereas the other services store the raw hub model.
        DatabaseTasks.saveHubEvent("LiveTrackingHub", entity.toString());
        Intent intent = new Intent("vehicle_tracking_info");
        intent.putExtra("vehicle_tracking_info", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /*Override methods of class.*/
    @Override
    protected void onConnectionCreated(HubConnection hubConnect) {
        super.onConnectionCreated(hubConnect);
        trackingProxy = createTrackingProxy(hubConnect);
    }

    @Override
    protected void onSubscribe() throws InterruptedException, ExecutionException {
        super.onSubscribe();

        if (trackingProxy != null) {
            SignalRFuture<Void> awaitTracking = trackingProxy.invoke("Subscribe", getAccessToken(), getVehicleId());
            // Blocks until the server answers; failures propagate to connectAndSubscribe, which
            // logs them.
            awaitTracking.get();
        }
    }

    @Override
    protected void onUnsubscribe() throws InterruptedException, ExecutionException {
        super.onUnsubscribe();
        // Catches every exception so that onUnsubscribe never throws to connectAndSubscribe.
        try {

            if (trackingProxy != null) {
                SignalRFuture<Void> awaitTracking = trackingProxy.invoke("UnSubscribe", getAccessToken(), getVehicleId());
                awaitTracking.get();
                trackingProxy.removeSubscription("UnSubscribe");
            }
        } catch (Exception e) {
            Logger.log(ServiceLiveTracking.class.getName(), String.valueOf(e.getMessage()));
        }
    }
}
