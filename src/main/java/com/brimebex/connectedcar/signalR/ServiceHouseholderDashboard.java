/*
 * Subscribes one hub connection to five vehicle feeds: fuel consumption, temperature, diagnostic
 * trouble codes, vehicle status and battery status. onConnectionCreated builds a proxy for each
 * hub and registers a client event handler. That handler records the payload with DatabaseTasks,
 * logs it, and rebroadcasts it locally under an action whose name matches the extra key.
 * onSubscribe and onUnsubscribe call each hub's Subscribe and UnSubscribe methods in turn, waiting
 * for each reply before moving on. Unlike the other services here, it sets shouldReconnect, so the
 * base class rebuilds a dropped connection.
 */
package com.brimebex.connectedcar.signalR;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DTCEntity;
import com.brimebex.connectedcar.entities.FuelEntity;
import com.brimebex.connectedcar.entities.TemperatureEntity;
import com.brimebex.connectedcar.signalR.models.DashboardBattery;
import com.brimebex.connectedcar.signalR.models.DashboardDTC;
import com.brimebex.connectedcar.signalR.models.DashboardFuelLevel;
import com.brimebex.connectedcar.signalR.models.DashboardTemperature;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;

import d.g.a.Logger;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * Service for householder dashboard status changes
 */
public class ServiceHouseholderDashboard extends BaseSignalRService {
    /**
     * Each field is set both inside its create method and by onConnectionCreated; while a field is
     * null, onSubscribe and onUnsubscribe skip that hub.
     */
    private HubProxy fuelProxy;
    private HubProxy temperatureProxy;
    private HubProxy dtcProxy;
    private HubProxy statusProxy;
    private HubProxy batteryProxy;

    /**
     * Create the DTC proxy
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object for DTC changes
     */
    private HubProxy createDtcProxy(HubConnection hubConnect) {
        // A new proxy replaces the field on every connection, since each connect builds a new
        // HubConnection.
        dtcProxy = hubConnect.createHubProxy("VehicleDTCChange");
        SubscriptionHandler1<DashboardDTC> handler = new SubscriptionHandler1<DashboardDTC>() {
            @Override
            public void run(final DashboardDTC dashboardDTC) {
                // The raw hub model is stored through its toString form before it is converted and
                // broadcast.
                DatabaseTasks.saveHubEvent("VehicleDTCChange", dashboardDTC.toString());
                Log.i("HouseholderDashboard", "DashboardDTC: " + dashboardDTC);
                // Converted into a DTCEntity so receivers get the app's entity type rather than
                // the hub model.
                DTCEntity localEntity = new DTCEntity(dashboardDTC);
                broadcastDtc(localEntity);
            }
        };
        // Binds the handler to the NotifyVehicleDTCChange client method, with each payload
        // deserialized as DashboardDTC.
        dtcProxy.on("NotifyVehicleDTCChange", handler, DashboardDTC.class);
        return dtcProxy;
    }

    /**
     * Broadcast DTC updates
     *
     * @param entity Entity object for DTC info
     */
    private void broadcastDtc(DTCEntity entity) {
        // Action name and extra key are the same string, so receivers filter on vehicle_dtc and
        // read the entity under that key; the other broadcast methods follow the same pattern.
        Intent intent = new Intent("vehicle_dtc");
        intent.putExtra("vehicle_dtc", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcast fuel updates
     *
     * @param entity Entity object for fuel info
     */
    private void broadcastFuel(FuelEntity entity) {
        Intent intent = new Intent("vehicle_fuel");
        intent.putExtra("vehicle_fuel", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcast method for temperature updates
     *
     * @param entity Entity object for temperature info
     */
    private void broadcastTemperature(TemperatureEntity entity) {
        Intent intent = new Intent("vehicle_temperature");
        intent.putExtra("vehicle_temperature", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcast method for battery updates
     *
     * @param entity Entity object for battery info
     */
    private void broadcastBattery(DashboardVehicleBatteryStatus entity) {
        // Carries the converted battery status, not the raw DashboardBattery model.
        Intent intent = new Intent("dashboard_battery");
        intent.putExtra("dashboard_battery", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcast method for vehicle status updates
     *
     * @param entity Entity object for vehicle status info
     */
    private void broadcastVehicleStatus(VehicleStatus entity) {
        // The hub model itself is broadcast, so the putExtra overload used here needs
        // VehicleStatus to be Parcelable or Serializable.
        Intent intent = new Intent("vehicle_status");
        intent.putExtra("vehicle_status", entity);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Create the proxy object for battery car details
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object for battery status changes
     */
    private HubProxy createBatteryProxy(HubConnection hubConnect) {
        batteryProxy = hubConnect.createHubProxy("VehicleBatteryStatusChange");
        SubscriptionHandler1<DashboardBattery> handler = new SubscriptionHandler1<DashboardBattery>() {
            @Override
            public void run(final DashboardBattery dashboardBattery) {
                DatabaseTasks.saveHubEvent("VehicleBatteryStatusChange", dashboardBattery.toString());
                Log.i("HouseholderDashboard", "DashboardBattery: " + dashboardBattery.toString());
                // The DashboardBattery payload is wrapped in DashboardVehicleBatteryStatus before
                // it is broadcast.
                DashboardVehicleBatteryStatus entity = new DashboardVehicleBatteryStatus(dashboardBattery);
                broadcastBattery(entity);
            }
        };
        batteryProxy.on("NotifyVehicleBatteryStatusChange", handler, DashboardBattery.class);
        return batteryProxy;
    }

    /**
     * Create the proxy object for vehicle status
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object for vehicle status changes
     */
    private HubProxy createStatusProxy(HubConnection hubConnect) {
        statusProxy = hubConnect.createHubProxy("VehicleStatusChanged");
        SubscriptionHandler1<VehicleStatus> handler = new SubscriptionHandler1<VehicleStatus>() {
            @Override
            public void run(final VehicleStatus status) {
                DatabaseTasks.saveHubEvent("VehicleStatusChanged", status.toString());
                Logger.log("VehicleStatus vehicleStatusHub : " + status.toString());
                // No conversion here: the deserialized VehicleStatus is forwarded as it is.
                broadcastVehicleStatus(status);
            }
        };
        // Listens for the V2 status event, while ServiceVehicleStatus uses NotifyVehicleStatus on
        // the same hub name.
        statusProxy.on("NotifyVehicleStatusV2", handler, VehicleStatus.class);
        return statusProxy;
    }

    /**
     * Create the proxy object for fuel consumption
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object for fuel consumption changes
     */
    private HubProxy createFuelProxy(HubConnection hubConnect) {
        fuelProxy = hubConnect.createHubProxy("VehicleFuelConsumptionChange");
        SubscriptionHandler1<DashboardFuelLevel> handler = new SubscriptionHandler1<DashboardFuelLevel>() {
            @Override
            public void run(final DashboardFuelLevel fuelLevel) {
                Log.i("HouseholderDashboard", "DashboardFuelLevel: " + fuelLevel);
                DatabaseTasks.saveHubEvent("VehicleFuelConsumptionChange", fuelLevel.toString());
                // The fuel payload becomes a FuelEntity before it is broadcast, as with the DTC
                // and temperature handlers.
                FuelEntity localEntity = new FuelEntity(fuelLevel);
                broadcastFuel(localEntity);
            }
        };
        fuelProxy.on("NotifyVehicleFuelChange", handler, DashboardFuelLevel.class);
        return fuelProxy;
    }

    /**
     * Create the proxy for temperature
     *
     * @param hubConnect HubConnection object
     * @return HubProxy object.
     */
    private HubProxy createTemperatureProxy(HubConnection hubConnect) {
        temperatureProxy = hubConnect.createHubProxy("VehicleTemperatureChange");
        SubscriptionHandler1<DashboardTemperature> handler = new SubscriptionHandler1<DashboardTemperature>() {
            @Override
            public void run(final DashboardTemperature temperature) {
                Logger.log("HouseholderDashboard", "DashboardTemperature: " + temperature);
                DatabaseTasks.saveHubEvent("VehicleTemperatureChange", temperature.toString());
                // The temperature payload is wrapped in a TemperatureEntity, the type that
                // broadcastTemperature sends.
                TemperatureEntity entity = new TemperatureEntity(temperature);
                broadcastTemperature(entity);
            }
        };
        temperatureProxy.on("NotifyVehicleTemperatureChange", handler, DashboardTemperature.class);
        return temperatureProxy;
    }

    /*Method to execute after connection created*/
    @Override
    protected void onConnectionCreated(HubConnection hubConnect) {
        super.onConnectionCreated(hubConnect);
        // Turns on automatic reconnection for this service: every later Disconnected state makes
        // the base class queue a new connect.
        shouldReconnect = true;
        // Each create method already stores its proxy in the field, and this assignment stores the
        // same returned object again.
        fuelProxy = createFuelProxy(hubConnect);
        temperatureProxy = createTemperatureProxy(hubConnect);
        dtcProxy = createDtcProxy(hubConnect);
        statusProxy = createStatusProxy(hubConnect);
        batteryProxy = createBatteryProxy(hubConnect);
    }

    /*Method when subscribe to service*/
    @Override
    protected void onSubscribe() throws InterruptedException, ExecutionException {
        super.onSubscribe();

        if (fuelProxy != null) {
            // Subscribe takes the access token and vehicle id, and get() blocks the handler thread
            // until the server answers. An exception here skips the remaining hubs and propagates
            // to connectAndSubscribe.
            SignalRFuture<Void> awaitFuel = fuelProxy.invoke("Subscribe", getAccessToken(), getVehicleId());
            awaitFuel.get();
        }
        if (temperatureProxy != null) {
            SignalRFuture<Void> awaitTemp = temperatureProxy.invoke("Subscribe", getAccessToken(), getVehicleId());
            awaitTemp.get();
        }
        if (dtcProxy != null) {
            SignalRFuture<Void> awaitDtc = dtcProxy.invoke("Subscribe", getAccessToken(), getVehicleId());
            awaitDtc.get();
        }
        if (statusProxy != null) {
            // The status hub is subscribed with the token only, not the vehicle id.
            SignalRFuture<Void> awaitVehicleStatus = statusProxy.invoke("Subscribe", getAccessToken());
            awaitVehicleStatus.get();
        }
        if (batteryProxy != null) {
            SignalRFuture<Void> awaitBattery = batteryProxy.invoke("Subscribe", getAccessToken(), getVehicleId());
            awaitBattery.get();
        }
    }

    /*Method to execute on un subscribe to the service*/
    @Override
    protected void onUnsubscribe() throws InterruptedException, ExecutionException {
        super.onUnsubscribe();

        // Hubs are unsubscribed in the same order as onSubscribe. An exception from any get()
        // stops the rest, but connectAndSubscribe catches it and still calls onSubscribe.
        if (fuelProxy != null) {
            SignalRFuture<Void> awaitFuel = fuelProxy.invoke("UnSubscribe", getAccessToken(), getVehicleId());
            awaitFuel.get();
            fuelProxy.removeSubscription("UnSubscribe");
        }
        if (temperatureProxy != null) {
            SignalRFuture<Void> awaitTemp = temperatureProxy.invoke("UnSubscribe", getAccessToken(), getVehicleId());
            awaitTemp.get();
            temperatureProxy.removeSubscription("UnSubscribe");
        }
        if (dtcProxy != null) {
            dtcProxy.removeSubscription("UnSubscribe");
            SignalRFuture<Void> awaitDtc = dtcProxy.invoke("UnSubscribe", getAccessToken(), getVehicleId());
            awaitDtc.get();
        }
        if (statusProxy != null) {
            SignalRFuture<Void> awaitVehicleStatus = statusProxy.invoke("UnSubscribe", getAccessToken());
            awaitVehicleStatus.get();
            statusProxy.removeSubscription("UnSubscribe");
        }
        if (batteryProxy != null) {
            SignalRFuture<Void> awaitBattery = batteryProxy.invoke("UnSubscribe", getAccessToken(), getVehicleId());
            awaitBattery.get();
            batteryProxy.removeSubscription("UnSubscribe");
        }
    }

    @Override
    public void onCreate() {
        // Must call super, which creates the handler thread and handler that onStartCommand posts
        // to.
        super.onCreate();
    }
}
