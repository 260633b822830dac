/*
 * Receives vehicle status changes from the VehicleStatusChanged hub, records each one with
 * DatabaseTasks and rebroadcasts the model unchanged as vehicle_status. The proxy is rebuilt on
 * every connection in onConnectionCreated and subscribed with the access token alone. On
 * unsubscribe, any failure is logged rather than thrown. ServiceHouseholderDashboard broadcasts
 * under the same vehicle_status action, so a receiver for it gets updates from either service.
 */
package com.brimebex.connectedcar.signalR;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;

import d.g.a.Logger;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * Service class that call hub methods and getting data from the server.
 */
public class ServiceVehicleStatus extends BaseSignalRService {
    /**
     * Null before the first connection, which makes both subscription hooks skip the hub call.
     */
    private HubProxy statusProxy;

    /**
     * Broadcast vehicle status updates.
     *
     * @param entity Entity object for vehicle status
     */
    private void broadcastVehicleStatus(VehicleStatus entity) {
        Logger.log("vehicle status received");
        Intent intent = new Intent("vehicle_status");
        intent.putExtra("vehicle_status", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Create the proxy for vehicle status.
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object for vehicle status changes
     */
    private HubProxy createStatusProxy(HubConnection hubConnect) {
        statusProxy = hubConnect.createHubProxy("VehicleStatusChanged");
        SubscriptionHandler1<VehicleStatus> handler = new SubscriptionHandler1<VehicleStatus>() {
            @Override
            public void run(final VehicleStatus status) {
                Log.i("ServiceVehicleStatus", "VehicleStatus: " + status.toString());
                DatabaseTasks.saveHubEvent("VehicleStatusChanged", status.toString());
                broadcastVehicleStatus(status);
            }
        };
        // Bound to NotifyVehicleStatus; the dashboard service listens on the same hub for
        // NotifyVehicleStatusV2.
        statusProxy.on("NotifyVehicleStatus", handler, VehicleStatus.class);
        return statusProxy;
    }

    /*Override methods of service*/
    @Override
    protected void onConnectionCreated(HubConnection hubConnect) {
        super.onConnectionCreated(hubConnect);
        statusProxy = createStatusProxy(hubConnect);
    }

    @Override
    protected void onSubscribe() throws InterruptedException, ExecutionException {
        super.onSubscribe();
        if (statusProxy != null) {
            // Blocks the handler thread until the hub answers; an exception goes to
            // connectAndSubscribe, which logs it.
            SignalRFuture<Void> awaitVehicleStatus = statusProxy.invoke("Subscribe", getAccessToken());
            awaitVehicleStatus.get();
        }
    }

    @Override
    protected void onUnsubscribe() throws InterruptedException, ExecutionException {
        super.onUnsubscribe();
        // Every exception is caught here, so a failed unsubscribe still lets connectAndSubscribe
        // go on to onSubscribe.
        try {
            if (statusProxy != null) {
                SignalRFuture<Void> awaitVehicleStatus = statusProxy.invoke("UnSubscribe", getAccessToken());
                awaitVehicleStatus.get();
                statusProxy.removeSubscription("UnSubscribe");
            }
        } catch (Exception e) {
            Logger.log(ServiceVehicleStatus.class.getName(), String.valueOf(e.getMessage()));
        }
    }
}
