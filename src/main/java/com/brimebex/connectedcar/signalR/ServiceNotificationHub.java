/*
 * Listens on NotificationsHub for a Notify event and turns each one into a local
 * dashboard_notification broadcast that carries only a true flag. Receivers learn that something
 * changed but get no payload. Subscribe and UnSubscribe send just the access token, and without
 * shouldReconnect a dropped connection stays down until another start command.
 */
package com.brimebex.connectedcar.signalR;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import d.g.a.Logger;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * Service for Dashboard notifications
 */
public class ServiceNotificationHub extends BaseSignalRService {
    private HubProxy notificationProxy;

    /**
     * Create the proxy for notifications
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object for notifications
     */
    private HubProxy createNotificationProxy(HubConnection hubConnect) {
        notificationProxy = hubConnect.createHubProxy("NotificationsHub");
        // The payload type is Object because its content is only logged, never read.
        SubscriptionHandler1<Object> handler = new SubscriptionHandler1<Object>() {
            @Override
            public void run(final Object o) {
                Logger.log("DashboardNotification: " + o);
                broadcastNotification();
            }
        };

        notificationProxy.on("Notify", handler, Object.class);
        return notificationProxy;
    }

    /**
     * Broadcast dashboard notification updates
     */
    private void broadcastNotification() {
        Intent intent = new Intent("dashboard_notification");
        // Always true; the extra signals that an event arrived, not what it held.
        intent.putExtra("dashboard_notification", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /*Override methods*/
    @Override
    protected void onConnectionCreated(HubConnection hubConnect) {
        super.onConnectionCreated(hubConnect);
        notificationProxy = createNotificationProxy(hubConnect);
    }

    @Override
    protected void onSubscribe() throws InterruptedException, ExecutionException {
        super.onSubscribe();
        if (notificationProxy != null) {
            // Token-only subscription, independent of the vehicle id.
            SignalRFuture<Void> awaitNotifications = notificationProxy.invoke("Subscribe", getAccessToken());
            awaitNotifications.get();
        }
    }

    @Override
    protected void onUnsubscribe() throws InterruptedException, ExecutionException {
        super.onUnsubscribe();
        // Unlike the tracking and status services, failures here are not caught and go up to
        // connectAndSubscribe.
        if (notificationProxy != null) {
            SignalRFuture<Void> awaitNotifications = notificationProxy.invoke("UnSubscribe", getAccessToken());
            awaitNotifications.get();
            notificationProxy.removeSubscription("UnSubscribe");
        }
    }
}
