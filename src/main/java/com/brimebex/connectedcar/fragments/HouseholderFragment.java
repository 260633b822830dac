/*
 * Drives a vehicle dashboard screen: it starts per-vehicle live tracking, dashboard and connection
 * services, listens for their local broadcasts, and pushes each fuel, temperature, DTC, battery,
 * status and position update to the presenter and, for most of them, into the local database.
 * Vehicle lists come from the API through fetchVehicles, which wipes and refills the stored
 * vehicles and hands their related records to a background task; when that task ends it restores
 * the previous selection and refreshes the presenter. A thirty-minute countdown tracks whether the
 * selected vehicle is still sending data: each qualifying packet restarts it, and when it runs out
 * a connectivity message is shown and a true flag for that vehicle is saved in preferences.
 * onResume starts the services and registers receivers, onPause removes the notification
 * receivers, and onStop stops all services and the countdown. A reconnection or a network change
 * stops the dashboard and tracking services and refetches vehicles.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.AddNewVehicleActivity;
import com.brimebex.connectedcar.activities.DashboardNewAlertActivity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DTCEntity;
import com.brimebex.connectedcar.entities.DashboardEntity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.FuelEntity;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.TemperatureEntity;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.entities.VehicleTrackingInfo;
import com.brimebex.connectedcar.screens.DashboardHouseholderFragment;
import com.brimebex.connectedcar.responses.DailySummaryResponse;
import com.brimebex.connectedcar.responses.FetchVehiclesResponse;
import com.brimebex.connectedcar.responses.FetchZonesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ConnectionService;
import com.brimebex.connectedcar.signalR.ServiceHouseholderDashboard;
import com.brimebex.connectedcar.signalR.ServiceLiveTracking;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;
import com.brimebex.connectedcar.utils.Util;
import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen fragment whose presenter is a DashboardHouseholderFragment; the methods here cast
 * presenter to that type, and the fragment also serves as a ProgressView for requests.
 */
public class HouseholderFragment extends DeviceBaseFragment implements ProgressView {
    /**
     * Network type recorded in onCreate and replaced on reconnection; connectionStatusReceiver
     * compares it with the current type to detect a switch between Wi-Fi and mobile.
     */
    private int networkType;
    private Activity hostActivity;
    private LocationProvidersReceiver locationReceiver;
    private MenuItem alertMenuItem;
    private View alertActionView;
    private  com.google.android.gms.analytics.Tracker analyticsTracker;
    private TextView alertBadge;
    /**
     * Set when live tracking stops and cleared when it starts; while true, tracking broadcasts are
     * dropped before any work is posted to the UI thread.
     */
    private boolean liveTrackingPaused = false;

    /**
     * Read only by showLoading, where a null or empty list means the progress indicator is shown.
     */
    private ArrayList<DashboardEntity> dashboardEntities = new ArrayList<>();

    private LatLng location;
    public LatLng getLocation() {
        return location;
    }
    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Pending countdown started by startCountdown; null when none is scheduled, and set back to
     * null by cancelCountdown and by the timer's own onFinish.
     */
    private CountDownTimer countDownTimer;
    /**
     * Becomes true when a timer starts from the idle branch and false only in onFinish;
     * cancelCountdown leaves it as it is, which only decides which branch of startCountdown runs,
     * since both branches start a new timer.
     */
    private boolean timerRunning = false;
    /**
     * Connectivity flags keyed by vehicle id as a string: false after a qualifying packet from
     * that vehicle, true once its countdown finishes. The whole map is written to preferences
     * through Util.saveStatusDeviceConnectivityOnPref after each change.
     */
    Map<String, Boolean> deviceConnectivity = new HashMap<>();
    public HouseholderFragment() {
        org.greenrobot.eventbus.EventBus.getDefault();
    }

    /**
     * broad cast incoming location updates (position tracking)
     */
    private final BroadcastReceiver trackingInfoReceiver = new BroadcastReceiver() {
        // Tracking packets for any vehicle land here. The packet is read and the pause flag
        // checked on the calling thread, and the rest is posted to the UI thread. Each cached
        // vehicle with a matching id gets its position, time, course and speed overwritten and
        // saved. Only a packet for the selected vehicle affects the countdown and the connectivity
        // flags.
        @Override
        public void onReceive(Context context, Intent intent) {

            final VehicleTrackingInfo info = intent.getParcelableExtra("vehicle_tracking_info");
            if (liveTrackingPaused)
                return;
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((DashboardHouseholderFragment) presenter).onLocationUpdated(true);

                    Logger.debug("info hub received : tracking info received");

                    // A null packet still counts as a location update for the presenter, as
                    // reported above, but changes no vehicle and leaves the countdown alone.
                    if (info != null) {
                        List<VehicleEntity> list1 = ((DashboardHouseholderFragment) presenter).getVehicles();
                        if (list1 != null && list1.size() > 0) {
                            for (VehicleEntity vehicle : list1) {
                                // Matching is by id. Latitude, longitude and event time are copied
                                // from the packet, gpsCourse is filled from getNumber and speed
                                // from getMessageid, and then the row is stored again through
                                // getFuelDao().update.
                                if (vehicle != null && info.getVehicleId() == vehicle.getId()) {
                                    vehicle.setLatitude(info.getLatitude());
                                    vehicle.setLongitude(info.getLongitude());
                                    vehicle.setLastCommunicationTime(info.getEventTime());
                                    vehicle.setGpsCourse(info.getNumber());
                                    vehicle.setSpeed(info.getMessageid());
                                    ((DashboardHouseholderFragment) presenter).onTrackingInfoChanged(info);
                                    AppDatabase.getInstance(hostActivity).getFuelDao().update(vehicle);
                                }
                            }
                        }
                        ((DashboardHouseholderFragment) presenter).updateVehicleInfo(info, ((DashboardHouseholderFragment) presenter).isMyLocationOn());
                        // Packets for other vehicles stop here. For the selected vehicle, the last
                        // communication time is passed on with a pattern that has a literal T and
                        // Z.
                        if (((DashboardHouseholderFragment) presenter).getSelectedVehicle() != null && ((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId() == info.getVehicleId()) {
                            ((DashboardHouseholderFragment) presenter).setLastCommunicationDate(info.getEventTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                            // Status 3, or status 1 while the presenter reports connectivity as
                            // not expired, counts as live data: the message is hidden and the
                            // countdown is restarted at 1800000 ms, which is 30 minutes. Any other
                            // status cancels the countdown without showing the message.
                            if (((DashboardHouseholderFragment) presenter).getSelectedVehicle().getStatus() == 3 || (((DashboardHouseholderFragment) presenter).getSelectedVehicle().getStatus() == 1 && !((DashboardHouseholderFragment) presenter).isConnectivityExpired())) {
                                Logger.debug("signalr packet started from live tracking : " + info.toString(), "");
                                ((DashboardHouseholderFragment) presenter).hideConnectivityMessage();
                                startCountdown(1800000);


                                // The stored map decides how the flag is written. If it has an
                                // entry for the selected vehicle, that key is set to false in the
                                // local map; if it is empty, the key is added as false. If it is
                                // non-empty but lacks this vehicle, the local map is saved without
                                // that key.
                                if (!Util.loadStatusDeviceConnectivityFromPref(getBaseActivity()).isEmpty()) {
                                    for (Map.Entry<Integer, Boolean> entry : Util.loadStatusDeviceConnectivityFromPref(getBaseActivity()).entrySet()) {

                                        if (entry.getKey().toString().equals(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()))) {
                                            deviceConnectivity.remove(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()));
                                            deviceConnectivity.put(entry.getKey().toString(), false);

                                        }
                                    }
                                } else {
                                    deviceConnectivity.put(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()), false);
                                }
                                Util.saveStatusDeviceConnectivityOnPref(getBaseActivity().getApplicationContext(), deviceConnectivity);

                            } else {
                                cancelCountdown();
                            }

                        }
                    }
                }
            });

        }
    };

    /**
     * broad cast incoming fuel update (dashboard)
     */
    private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {
        // Passes the fuel level and its two unit fields to the presenter; unlike the other
        // dashboard receivers, it writes nothing to the database. A missing extra is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("Fuel changed");
            Logger.debug("Fuel changed");
            FuelEntity dto = intent.getParcelableExtra("vehicle_fuel");
            if (dto != null) {
                ((DashboardHouseholderFragment) presenter).onFuelChanged(dto.getLevel(), dto.getFuelUnit(), dto.getUnit());

            }
        }
    };



    /**
     * broad cast incoming Temperature update (dashboard)
     */
    private BroadcastReceiver temperatureReceiver = new BroadcastReceiver() {
        // Shows the new temperature through the presenter and stores its level and unit against
        // the vehicle id, so the stored row matches what is displayed. A missing extra is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            TemperatureEntity dto = intent.getParcelableExtra("vehicle_temperature");
            Logger.debug("Temperature changed :" + dto);
            if (dto != null) {
                ((DashboardHouseholderFragment) presenter).onTemperatureChanged(dto);
                AppDatabase.getInstance(hostActivity).getTemperatureDao().updateLevelAndUnit(dto.getLevel(), dto.getUnit(), dto.getVehicleId());

            }
        }
    };

    /**
     * broad cast incoming Dtc update (dashboard)
     */
    private BroadcastReceiver dtcReceiver = new BroadcastReceiver() {
        // Diagnostic trouble codes follow the same steps: the presenter is told first, then the
        // stored status for that vehicle is updated with the level.
        @Override
        public void onReceive(Context context, Intent intent) {
            DTCEntity dto = intent.getParcelableExtra("vehicle_dtc");
            Logger.debug("Dtc changed :" + dto);
            if (dto != null) {
                ((DashboardHouseholderFragment) presenter).onDtcChanged(dto);
                AppDatabase.getInstance(hostActivity).getDtcDao().updateStatus(dto.getLevel(), dto.getVehicleId());


            }
        }
    };

    /**
     * broad cast incoming battery update (dashboard)
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // Hands the battery reading to the presenter and updates the stored voltage, unit and
        // status for the vehicle id.
        @Override
        public void onReceive(Context context, Intent intent) {
            DashboardVehicleBatteryStatus dto = intent.getParcelableExtra("dashboard_battery");
            Logger.debug("Battery status changed :" + dto);
            if (dto != null) {
                ((DashboardHouseholderFragment) presenter).onBatteryStatusChanged(dto);
                AppDatabase.getInstance(hostActivity).getBatteryDao().updateStatus(dto.getBatteryVolt(), dto.getUnit(), dto.getBatteryStatus(), dto.getVehicleId());

                if (((DashboardHouseholderFragment) presenter).getSelectedVehicle() != null) {
                    if(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()==dto.getVehicleId()){

                    }
                }
            }
        }
    };

    /**
     * broad cast incoming vehicle status update (dashboard)
     */
    private BroadcastReceiver vehicleStatusReceiver = new BroadcastReceiver() {
        // Each cached vehicle with the same id gets the new status, the status time and the
        // ignition state (stored as 1 when on and 0 when off), and the row is saved. Only the
        // selected vehicle affects the countdown. onVehicleStatusUpdated runs for each non-null
        // status, whatever happens to the timer.
        @Override
        public void onReceive(Context context, Intent intent) {
            final VehicleStatus vehicleStatus = intent.getParcelableExtra("vehicle_status");
            if (vehicleStatus != null) {
                Logger.debug("info hub received : vehicle status changed");
                List<VehicleEntity> list1 = ((DashboardHouseholderFragment) presenter).getVehicles();
                if (list1 != null && list1.size() > 0) {
                    for (VehicleEntity vehicle : list1) {
                        if (vehicle != null && vehicleStatus.getVehicleId() == vehicle.getId()) {
                            vehicle.setStatus(vehicleStatus.getVehicleStatus());
                            vehicle.setVehicleStatusTime(vehicleStatus.getEventTime());
                            vehicle.setStatus(vehicleStatus.getVehicleStatus());
                            vehicle.setIgnitionStatus(vehicleStatus.isIgnitionOn() ? 1 : 0);
                            ((DashboardHouseholderFragment) presenter).onVehicleStatusChanged(vehicleStatus);
                            AppDatabase.getInstance(hostActivity).getFuelDao().update(vehicle);
                        }
                    }
                }
                // Ignition on for the selected vehicle hides the connectivity message and marks
                // the vehicle connected even when connectivity has expired; only the countdown
                // restart depends on connectivity not being expired. Any other update, including
                // one for a different vehicle or with the ignition off, cancels the countdown.
                if (((DashboardHouseholderFragment) presenter).getSelectedVehicle() != null && ((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId() == vehicleStatus.getVehicleId() && vehicleStatus.isIgnitionOn()) {
                                            ((DashboardHouseholderFragment) presenter).hideConnectivityMessage();
                        if (vehicleStatus.isIgnitionOn()) {
                            Logger.debug("signalr packet started from status : " + ((DashboardHouseholderFragment) presenter).getSelectedVehicle().getStatus(), "");
                            ((DashboardHouseholderFragment) presenter).hideConnectivityMessage();
                            if(!((DashboardHouseholderFragment) presenter).isConnectivityExpired())
                                startCountdown(1800000);


                            // Same flag update as in trackingInfoReceiver: a stored key for the
                            // selected vehicle, or an empty stored map, leads to a false entry for
                            // it, and then the map is saved.
                            if (!Util.loadStatusDeviceConnectivityFromPref(getBaseActivity()).isEmpty()) {
                                for (Map.Entry<Integer, Boolean> entry : Util.loadStatusDeviceConnectivityFromPref(getBaseActivity()).entrySet()) {

                                    if (entry.getKey().toString().equals(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()))) {
                                        deviceConnectivity.remove(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()));
                                        deviceConnectivity.put(entry.getKey().toString(), false);

                                    }
                                }
                            } else {
                                deviceConnectivity.put(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()), false);
                            }

                            Util.saveStatusDeviceConnectivityOnPref(getBaseActivity().getApplicationContext(), deviceConnectivity);


                        }

                } else {
                    cancelCountdown();
                    Logger.error("Stopped from status :", "");
                }
                ((DashboardHouseholderFragment) presenter).onVehicleStatusUpdated(vehicleStatus);
            }
        }
    };

    /**
     * broad cast incoming dashboard updates
     */
    private BroadcastReceiver dashboardNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * broad cast incoming miscellaneous notification updates
     */
    private final BroadcastReceiver miscNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().get("MiscellaneousNotification") != null) {
                updateAlertBadgeCount();
            }
        }
    };

    /**
     * broad cast incoming driver alert notification updates
     */
    private final BroadcastReceiver driverAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().get("DriverAlertNotification") != null) {
                updateAlertBadgeCount();
            }
        }
    };

    /**
     * broad cast incoming maintenance notification updates
     */
    private final BroadcastReceiver maintenanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().get("maintenanceEvent") != null) {
                updateAlertBadgeCount();
            }
        }
    };

    /**
     * Picks the type of the last network, in getAllNetworks order, that is Wi-Fi or mobile, and
     * falls back to Wi-Fi when none is. For example, networks listed as mobile then Wi-Fi give
     * TYPE_WIFI, and Wi-Fi then mobile give TYPE_MOBILE.
     */
    private int getNetworkType() {
        int type = ConnectivityManager.TYPE_WIFI;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network itemNet : networks) {
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(itemNet);
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = ConnectivityManager.TYPE_WIFI;
            }
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = ConnectivityManager.TYPE_MOBILE;
            }
        }
        return type;
    }

    /**
     * Last connection state seen by connectionStatusReceiver. It starts as true, so the first
     * connected broadcast on an unchanged network triggers no refetch.
     */
    private boolean connected = true;
    /**
     * Reacts only to intents that carry connection_status. A true status after a disconnect, or on
     * a changed network type, stores the new type, stops the dashboard and tracking services and
     * refetches vehicles as a refresh. Example: networkType is Wi-Fi and a true status arrives
     * while only mobile is up, so vehicles are refetched; a second true status on mobile does
     * nothing. A false status shows a short toast and marks the fragment disconnected.
     */
    private BroadcastReceiver connectionStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent != null && intent.getExtras() != null && intent.getExtras().get("connection_status") != null) {
                boolean status = intent.getExtras().getBoolean("connection_status");
                int currentNetworkType = getNetworkType();
                boolean network = currentNetworkType != networkType;
                if (status) {
                    if (!connected || network) {
                        networkType = currentNetworkType;
                        Logger.debug("Veltora is Reconnected");
                        stopDashboardService();
                        stopLiveTrackingService();
                        fetchVehicles(((DashboardHouseholderFragment) presenter).getVehicles(), true);


                    }


                    connected = true;

                } else {
                    Toast.makeText(hostActivity.getApplicationContext(), getBaseActivity().getString(R.string.Householder_Livtr_List_mesg_bad_cnx), Toast.LENGTH_SHORT).show();

                    Logger.debug("checking connection status : Veltora is disconnected");
                    connected = false;
                }
            }
        }
    };

    /**
     * Set up action view (add click listener)
     *
     * @param menuItem
     */
    private void setupAlertMenuItem(final MenuItem menuItem) {
        // The alert item shows a custom action view, so the click handling is attached to that
        // view; each click opens DashboardNewAlertActivity with mode 4.
        alertActionView = menuItem.getActionView();
        alertActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DashboardNewAlertActivity.class);
                intent.putExtra("mode", 4);
                startActivity(intent);
            }
        });
    }

    /**
     * update alert badge count
     */
    private void updateAlertBadgeCount() {
        // The count comes from UserSession and is passed to the presenter in every case. The badge
        // is only switched between GONE and VISIBLE, shown for any non-zero count, and is skipped
        // while alertBadge does not exist yet because the menu has not been created. Its text is
        // not set here. Any exception while switching is logged and swallowed.
        int count = UserSession.getInstance().getNotificationCount();
        Logger.debug("house holder fragment updateAlertBadgeCount :" + count);
        ((DashboardHouseholderFragment) presenter).setNotificationCount(count);
        try {
            if (alertBadge != null) {
                if (count == 0) {
                    if (alertBadge.getVisibility() != View.GONE) {
                        alertBadge.setVisibility(View.GONE);
                    }
                } else {
                    if (alertBadge.getVisibility() != View.VISIBLE) {
                        alertBadge.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.debug("house holder fragment Fragment exception");
        }
    }



    /**
     * re- register dashboard receivers
     */
    private void registerDashboardReceivers() {
        // Unregistering first leaves each receiver registered once; LocalBroadcastManager would
        // otherwise deliver a broadcast twice to a receiver registered twice. Each receiver
        // listens on an action named after the extra it reads.
        unregisterDashboardReceivers();
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(fuelReceiver, new IntentFilter("vehicle_fuel"));
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(temperatureReceiver, new IntentFilter("vehicle_temperature"));
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(dtcReceiver, new IntentFilter("vehicle_dtc"));
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(vehicleStatusReceiver, new IntentFilter("vehicle_status"));
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(batteryReceiver, new IntentFilter("dashboard_battery"));


    }

    /**
     * unregister dashboard receivers
     */
    private void unregisterDashboardReceivers() {
        // LocalBroadcastManager ignores a receiver that is not registered, so this can run as the
        // first step of registerDashboardReceivers and from stopDashboardService without checks.
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(fuelReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(temperatureReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(dtcReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(vehicleStatusReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(batteryReceiver);

    }

    /**
     * get location update
     */
    private void registerTrackingReceiver() {
        // Same unregister-then-register step for the tracking receiver, so repeated starts leave a
        // single registration.
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(trackingInfoReceiver);
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(trackingInfoReceiver, new IntentFilter("vehicle_tracking_info"));
    }

    /**
     * Make sure the service is started
     */
    private void startConnectionService() {
        // The start is attempted even if the service already runs, and failures are only logged.
        // The connection_status receiver is registered afterwards in either case and replaces any
        // earlier registration.
        try {
            Logger.debug("start connection service");
            Intent intent = new Intent(hostActivity, ConnectionService.class);
            hostActivity.startService(intent);
        } catch (Exception e) {
            Logger.debug("error when start connection service :" + e.getMessage());
        }
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(connectionStatusReceiver);
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(connectionStatusReceiver, new IntentFilter("connection_status"));

    }

    /**
     * Make sure the service is started
     *
     * @param vehicleId
     */
    private void startDashboardService(int vehicleId) {
        try {
            Logger.debug("start dashboard service for vehicle with id :" + vehicleId);
            // Each call sends one start intent carrying vehicleId; startDashboardServiceForAll
            // sends one such intent per vehicle to the same service class.
            Intent intent = new Intent(hostActivity, ServiceHouseholderDashboard.class);
            intent.putExtra("vehicleId", vehicleId);
            hostActivity.startService(intent);
        } catch (Exception e) {
            Logger.debug("error when start dashboard service :" + e.getMessage());
        }


    }

    /**
     * Make sure the service is started
     *
     * @param vehicleId
     */
    private void startLiveTrackingService(int vehicleId) {
        // Without an attached activity nothing starts and the pause flag stays as it was. On
        // success liveTrackingPaused is cleared, so tracking broadcasts are processed again.
        if (hostActivity != null)
            try {
                Logger.debug("start live tracking service for vehicle with id :" + vehicleId);
                Intent intent = new Intent(hostActivity, ServiceLiveTracking.class);
                intent.putExtra("vehicleId", vehicleId);
                hostActivity.startService(intent);
                liveTrackingPaused = false;
            } catch (Exception e) {
                Logger.debug("error when start live tracking service");
            }

    }

    /**
     * Make sure the service is stopped
     */
    private void stopConnectionService() {
        // Stops the connection service and removes its status receiver together, so no
        // reconnection handling runs after onStop.
        Logger.debug("stop connection service");
        Intent intent = new Intent(hostActivity, ConnectionService.class);
        hostActivity.stopService(intent);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(connectionStatusReceiver);
    }

    /**
     * stop the dashboard service and open the add vehicle screen
     */
    public void openAddNewVehicle() {
        // The dashboard service and its receivers are stopped before the add-vehicle screen opens;
        // onActivityResult handles what comes back.
        stopDashboardService();
        startActivityForResult(new Intent(getContext(), AddNewVehicleActivity.class), 101);
    }

    /**
     * Stores the activity in hostActivity. onCreate and all later callbacks use it, so it has to
     * be set first, which the fragment lifecycle ensures.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug("house holder fragment onAttach");
        super.onAttach(activity);
        hostActivity = activity;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("house holder fragment created");
        // The screen stays on while this activity window shows. The current network type becomes
        // the baseline for reconnection checks, and analytics automatic activity tracking is
        // turned on using the application's global tracker.
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        networkType = getNetworkType();
        analyticsTracker = ((ConnectedCar) hostActivity.getApplication()).getGlobalTracker();
        analyticsTracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The options menu is enabled so that onCreateOptionsMenu adds the alert item. The support
        // action bar is hidden; a missing action bar or a host that is not AppCompat only logs an
        // error.
        setHasOptionsMenu(true);
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        } catch (Exception ex) {
            Logger.error("error when hide action bar");
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.debug("house holder fragment Create Options Menu");
        // The menu must be inflated before alertBadge can be found inside the alert item's action
        // view. updateAlertBadgeCount is then called so the badge shows the current count as soon
        // as it exists.
        inflater.inflate(R.menu.menu_dashboard_alert, menu);
        alertMenuItem = menu.findItem(R.id.action_alert);
        setupAlertMenuItem(alertMenuItem);
        alertBadge = (TextView) MenuItemCompat.getActionView(alertMenuItem).findViewById(R.id.notification_counter);
        updateAlertBadgeCount();

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("house holder destroyed");
    }

    /**
     * A click on the alert item that reaches here only attaches the click listener again and
     * returns true to consume the event; other items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug("house holder fragment  Options Item Selected");
        switch (item.getItemId()) {
            case R.id.action_alert: {
                setupAlertMenuItem(item);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("house holder fragment view created");
        MapsInitializer.initialize(ConnectedCar.getInstance());
        // The location provider receiver is registered with the activity for system
        // PROVIDERS_CHANGED broadcasts, not with LocalBroadcastManager. It is paired with the
        // unregister call in onDestroyView.
        locationReceiver = new LocationProvidersReceiver((DashboardHouseholderFragment) presenter);
        hostActivity.registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

    }

    /**
     * Setting the field to null after unregistering stops a second onDestroyView from
     * unregistering again, which the activity would reject with an exception.
     */
    @Override
    public void onDestroyView() {
        if (locationReceiver != null) {
            hostActivity.unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        } catch (Exception ex) {
            Logger.error("error when hide action bar");
        }
        // Nothing is refreshed or started while the presenter reports the permission as denied.
        // Otherwise the badge and location are refreshed, and vehicles are refetched only once the
        // map is ready.
        if (!((DashboardHouseholderFragment) presenter).isPermissionDenied()) {
            Logger.debug("house holder fragment resumed");
            updateAlertBadgeCount();
            ((DashboardHouseholderFragment) presenter).refreshLocation();
            if (((DashboardHouseholderFragment) presenter).isMapReady()) {
                Logger.debug("fetch vehicle from api onResume status");
                fetchVehicles(((DashboardHouseholderFragment) presenter).getVehicles(), true);
            }
            // Both start calls use the presenter's cached vehicle list, as it stands before the
            // asynchronous fetch returns. With a null or empty list, no service starts and neither
            // the tracking nor the dashboard receivers are registered.
            startLiveTrackingServiceForAll(((DashboardHouseholderFragment) presenter).getVehicles());
            startDashboardServiceForAll(((DashboardHouseholderFragment) presenter).getVehicles());
            startConnectionService();
            // These four receivers are registered without first being unregistered; each one is
            // removed in onPause, which keeps one registration per resume.
            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(dashboardNotificationReceiver, new IntentFilter("dashboard_notification"));
            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(miscNotificationReceiver, new IntentFilter("MiscellaneousNotification"));
            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(driverAlertReceiver, new IntentFilter("DriverAlertNotification"));
            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(maintenanceReceiver, new IntentFilter("maintenanceEvent"));
             Util.trackScreenAnalytics(getBaseActivity(),"dashboard_screen_android");
            // The screen view is reported both through Util and directly to the analytics tracker,
            // under the same screen name.
            analyticsTracker.setScreenName("dashboard_screen_android");
            analyticsTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the notification receivers are removed here; the services and the tracking and
        // dashboard receivers stay until onStop.
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(dashboardNotificationReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(miscNotificationReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(driverAlertReceiver);
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(maintenanceReceiver);
    }

    @Override
    public void onStop() {
        // Stopping each service also removes its receivers. The countdown is cancelled so that its
        // onFinish cannot update the presenter after the fragment has stopped.
        stopDashboardService();
        stopLiveTrackingService();
        stopConnectionService();
        cancelCountdown();
        super.onStop();

    }

    /**
     * Make sure the service is started
     *
     * @param list
     */
    public void startDashboardServiceForAll(List<VehicleEntity> list) {
        Logger.debug("start dashboard service for all vehicles");
        // Vehicles that are null or have an id of zero or less are skipped. The receivers are
        // registered once after the loop for any non-empty list, even if every entry was skipped.
        if (list != null && list.size() > 0) {
            for (VehicleEntity vehicle : list)
                if (vehicle != null && vehicle.getId() > 0) {
                    Logger.debug("start dashboard service for :" + vehicle.getName());
                    startDashboardService(vehicle.getId());
                }
            registerDashboardReceivers();
        }
    }

    /**
     * Make sure the service is started
     *
     * @param list
     */
    public void startLiveTrackingServiceForAll(List<VehicleEntity> list) {
        Logger.debug("start live tracking service for all vehicles");
        // Same rule for tracking: each id above zero gets one start intent, and the tracking
        // receiver is registered once after the loop for any non-empty list.
        if (list != null && list.size() > 0) {
            for (VehicleEntity vehicle : list)
                if (vehicle != null && vehicle.getId() > 0) {
                    Logger.debug("start live tracking service for :" + vehicle.getName());
                    startLiveTrackingService(vehicle.getId());
                }
            registerTrackingReceiver();
        }
    }


    /**
     * A single stopService ends the dashboard service for all the vehicles it was started for, and
     * its receivers are removed so that late broadcasts are ignored.
     */
    public void stopDashboardService() {
        Logger.debug("stop dashboard service");
        Intent intent = new Intent(hostActivity, ServiceHouseholderDashboard.class);
        hostActivity.stopService(intent);

        unregisterDashboardReceivers();
    }


    public void stopLiveTrackingService() {
        // Guarded by isAdded, so a call after detaching does nothing and leaves the flag
        // unchanged. Otherwise the tracking service stops, its receiver is removed, and
        // liveTrackingPaused is set so that a packet still in flight is dropped.
        if (isAdded()) {
            Intent intent = new Intent(hostActivity, ServiceLiveTracking.class);
            hostActivity.stopService(intent);
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(trackingInfoReceiver);
            liveTrackingPaused = true;
        }
    }

    /**
     * The argument is the countdown length in milliseconds, and ticks arrive every 60000 ms (one
     * per minute) but only log. Every call ends with a new timer of the full length: from idle it
     * just starts one, otherwise the pending one is cancelled first. Calling with 1800000 at
     * minute 10 and again at minute 25 therefore moves the deadline from minute 40 to minute 55.
     */
    public void startCountdown(int miles) {

        if (!timerRunning) {
            timerRunning = true;
            countDownTimer = new CountDownTimer(miles, 60000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.debug("signalr packet started", "");

                }

                // When the time runs out without a restart, the timer state is reset so that the
                // next call takes the idle branch. The message is then shown, the selected vehicle
                // is flagged true and the flags are saved.
                @Override
                public void onFinish() {
                    Logger.debug("signalr packet stopped", "");
                    countDownTimer = null;
                    timerRunning = false;
                    Logger.debug("signalr packet appeared", "");
                    ((DashboardHouseholderFragment) presenter).showConnectivityMessage();
                    deviceConnectivity.put(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()), true);
                    if (!deviceConnectivity.isEmpty())
                        Util.saveStatusDeviceConnectivityOnPref(getBaseActivity().getApplicationContext(), deviceConnectivity);
                    cancelCountdown();
                }
            }.start();
        } else {
            cancelCountdown();
            countDownTimer = new CountDownTimer(miles, 60000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.debug("signalr packet started", "");
                }

                @Override
                public void onFinish() {
                    Logger.debug("signalr packet stopped", "");
                    countDownTimer = null;
                    timerRunning = false;
                    Logger.debug("signalr packet appeared", "");
                    ((DashboardHouseholderFragment) presenter).showConnectivityMessage();
                    deviceConnectivity.put(String.valueOf(((DashboardHouseholderFragment) presenter).getSelectedVehicle().getId()), true);
                    if (!deviceConnectivity.isEmpty())
                        Util.saveStatusDeviceConnectivityOnPref(getBaseActivity().getApplicationContext(), deviceConnectivity);

                    cancelCountdown();

                }
            }.start();

        }


    }

    /**
     * Cancels and clears the pending timer, if any. timerRunning is left unchanged, so a later
     * startCountdown takes the cancel-and-recreate branch, which still ends with a fresh timer.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            Logger.debug("signalr packet stopped", "");
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Hides both the presenter's progress and the shared ProgressDialogHelper dialog, whether or
     * not the request failed.
     */
    @Override
    public void onResult(boolean hasError) {
        ((DashboardHouseholderFragment) presenter).hideProgress();
        ProgressDialogHelper.dismissProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("house holder fragment on activity result");
        super.onActivityResult(requestCode, resultCode, data);
        // Both menus are refreshed when the returned result code is 101; the request code is not
        // checked here.
        if (resultCode == 101) {
            ((DashboardHouseholderFragment) presenter).toggleWifiMenu();
            ((DashboardHouseholderFragment) presenter).toggleDiagnosticMenu();
        }

    }

    /**
     * The presenter built here is cast to DashboardHouseholderFragment throughout the fragment, so
     * it has to stay that type.
     */
    @Override
    protected BasePresenter createPresenter(BaseView callback) {
        return new DashboardHouseholderFragment(callback);
    }

    /**
     * Selected vehicle read just before the stored list is wiped; InsertVehiclesTask uses its id
     * to mark the matching new row as selected again.
     */
    private VehicleEntity currentVehicle;

    /**
     * fetch the vehicles from the api and store them locally
     */
    public void fetchVehicles(final List<VehicleEntity> vehicles, final boolean isRefresh) {
        Logger.debug("fetch vehicle request");
        ((ServiceFactory) service).getVehicleService().FetchVehicle().setSynchronous(false).execute(new ServiceRequest(this, new ProgressView()
        {
            // On a refresh, loading always shows progress; on a first load it shows progress only
            // when no vehicles are cached yet.
            @Override
            public void showLoading() {
                if (!isRefresh) {
                    if (vehicles == null || vehicles.size() == 0)
                        ((DashboardHouseholderFragment) presenter).showProgress();
                } else {
                    ((DashboardHouseholderFragment) presenter).showProgress();
                }
            }

            @Override
            public void onResult(boolean hasError) {
                ((DashboardHouseholderFragment) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String message, int code) {
                Logger.debug("fetch vehicle failed");
                HouseholderFragment.this.showErrorMessage(message);
            }

            @Override
            protected void showData(Object data, int code) {
                Logger.debug("fetch vehicle success");

                // Order matters: the selected row is read before deleteAll clears the table, then
                // the API list is inserted and the related records are rebuilt in the background.
                // A first load, as opposed to a refresh, also opens the main menu straight away,
                // before the background task finishes.
                ArrayList<VehicleEntity> list = ((FetchVehiclesResponse) data).getList();
                currentVehicle = AppDatabase.getInstance(hostActivity).getFuelDao().getSelected();
                AppDatabase.getInstance(getBaseActivity()).getFuelDao().deleteAll();
                AppDatabase.getInstance(hostActivity).getFuelDao().insertAll(list);

                startInsertVehicles(list);
                if (!isRefresh) {
                    ((DashboardHouseholderFragment) presenter).openMainMenu();
                }
            }
        });
    }

    /**
     * fetch zones
     */
    public void fetchZones() {
        // Zones are fetched with no progress view, so no loading indicator appears; on success the
        // list goes straight to the presenter.
        ConnectedCar.getInstance().getServiceFactory().getZoneService().FetchZones().setSynchronous(false).execute(new ServiceRequest(HouseholderFragment.this, null) {
            @Override
            protected void showError(String message, int code) {
                HouseholderFragment.this.showErrorMessage(message);
            }

            @Override
            protected void showData(Object data, int code) {
                ((DashboardHouseholderFragment) presenter).setZones(((FetchZonesResponse) data).getList());
            }
        });
    }


    /**
     * fetch the daily summary of a vehicle
     */
    public void fetchDailySummary(int vehicleId) {
        Logger.debug("get daily summary vehicle");
        ((ServiceFactory) service).getVehicleService().getVehicleDailySummary(vehicleId).setSynchronous(false).execute(new ServiceRequest(this, new ProgressView () {

            // This request's loading callback hides the progress instead of showing it, so
            // fetching a daily summary shows no indicator.
            @Override
            public void showLoading() {
                ((DashboardHouseholderFragment) presenter).hideProgress();
            }

            @Override
            public void onResult(boolean hasError) {
                ((DashboardHouseholderFragment) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String message, int code) {
                Logger.debug("get daily summary vehicle failed");
                HouseholderFragment.this.showErrorMessage(message);
            }

            @Override
            protected void showData(Object data, int code) {
                Logger.debug("get daily summary vehicle success");
                DailySummaryResponse summary = (DailySummaryResponse) data;
                Logger.debug("get daily summary vehicle success " + summary);
                ((DashboardHouseholderFragment) presenter).showDailySummary(summary);
            }
        });
    }

    /**
     * Fragment-level loading shows progress only while dashboardEntities is null or empty.
     */
    @Override
    public void showLoading() {
        if ((dashboardEntities == null || dashboardEntities.size() == 0))
            ((DashboardHouseholderFragment) presenter).showProgress();
    }

    private void startInsertVehicles(List<VehicleEntity> vehicles) {
        Logger.debug("householder screen insert vehicles details");
        // A task still in progress is cancelled and a fresh task is started for this list. A
        // cancelled AsyncTask never runs onPostExecute, so the new task does the refresh.
        if (insertTask != null && !insertTask.isCancelled()) {
            insertTask.cancel(true);
        }
        insertTask = new InsertVehiclesTask();
        // AsyncTask.execute runs tasks one at a time on a shared serial executor, so the new task
        // begins only after a cancelled one has finished its background work.
        insertTask.execute(vehicles);
    }

    /**
     * replace the locally stored vehicle details
     *
     * @param vehicles
     */
    private void insertVehicles(List<VehicleEntity> vehicles) {


        // A null or empty list leaves all stored related records untouched. Otherwise the
        // document, maintenance event, driver, battery, temperature and DTC rows are all cleared
        // before reinsertion, so none of these tables keeps rows for a vehicle that is no longer
        // returned. Last tracking info is cleared through deleteAllExceptForVehicle instead.
        if (vehicles != null && vehicles.size() > 0) {
            AppDatabase.getInstance(hostActivity).getDocumentDao().clearAll();
            AppDatabase.getInstance(hostActivity).getMaintenanceEventDao().deleteAll();
            AppDatabase.getInstance(hostActivity).getDriverDao().deleteAll();
            AppDatabase.getInstance(hostActivity).getBatteryDao().deleteAll();
            AppDatabase.getInstance(hostActivity).getTemperatureDao().deleteAll();
            AppDatabase.getInstance(hostActivity).getDtcDao().deleteAll();
            AppDatabase.getInstance(hostActivity).getLastTrackingInfoDao().deleteAllExceptForVehicle();


            // Each vehicle's nested records are stored separately. A missing fuel, DTC,
            // temperature or battery record is logged and skipped rather than stored empty.
            for (VehicleEntity vehicle : vehicles) {
                if (vehicle != null) {
                    List<DocumentEntity> documents = vehicle.getDocumentList();
                    List<MaintenanceEventEntity> events = vehicle.getEventList();
                    DriverEntity driverEntity = vehicle.getDriver();
                    FuelEntity fuelEntity = vehicle.getFuelEntity();
                    TemperatureEntity temperatureEntity = vehicle.getTemperatureEntity();
                    DTCEntity dtcEntity = vehicle.getDtcEntity();
                    DashboardVehicleBatteryStatus dashboardVehicleBatteryStatus = vehicle.getBatteryStatus();

                    if (fuelEntity != null) {
                        AppDatabase.getInstance(hostActivity).getDriverDao().insert(fuelEntity);
                    } else Logger.error("insert Fuel : Fuel is null");
                    if (dtcEntity != null) {
                        AppDatabase.getInstance(hostActivity).getDtcDao().insert(dtcEntity);
                    } else Logger.error("insert Dtc : Dtc is null");
                    if (temperatureEntity != null) {
                        AppDatabase.getInstance(hostActivity).getTemperatureDao().insert(temperatureEntity);
                    } else Logger.error("insert Temperature : Temperature is null");
                    if (dashboardVehicleBatteryStatus != null) {
                        AppDatabase.getInstance(hostActivity).getBatteryDao().insert(dashboardVehicleBatteryStatus);
                    } else Logger.error("insert Battery : Battery is null");


                    // The driver, device, last tracking info, documents and maintenance events are
                    // stamped with this vehicle's id before being written, which links them to the
                    // vehicle in storage. The driver is written with update, not insert.
                    if (driverEntity != null) {
                        driverEntity.setVehicleId(vehicle.getId());
                        AppDatabase.getInstance(hostActivity).getNotificationDao().update(driverEntity);
                    }

                    // The device is only relinked: the stored device with the same id gets this
                    // vehicle's id, and a device not stored locally is not added.
                    VehicleDeviceEntity device = vehicle.getDevice();
                    if (device != null) {
                        DeviceEntity localDevice = AppDatabase.getInstance(hostActivity).getTripDao().getByDeviceId(device.getId());
                        if (localDevice != null) {
                            localDevice.setVehicleId(vehicle.getId());
                            AppDatabase.getInstance(hostActivity).getTripDao().update(localDevice);
                        }


                    }
                    LastTrackingInfoEntity lastTrackingInfo = vehicle.getLastTrackingInfo();
                    if (lastTrackingInfo != null) {
                        Log.i("myiddd",String.valueOf(vehicle.getId()));
                        lastTrackingInfo.setVehicleId(vehicle.getId());
                        AppDatabase.getInstance(getBaseActivity()).getLastTrackingInfoDao().insert(lastTrackingInfo);
                    }
                    // A null or empty document or event list writes nothing for this vehicle.
                    if (documents != null && documents.size() > 0) {
                        for (DocumentEntity document : documents) {
                            document.setVehicleId(vehicle.getId());

                            AppDatabase.getInstance(hostActivity).getDocumentDao().insert(document);
                        }
                    }
                    if (events != null && events.size() > 0) {
                        for (MaintenanceEventEntity event : events) {
                            event.setVehicleId(vehicle.getId());

                            AppDatabase.getInstance(hostActivity).getMaintenanceEventDao().insert(event);
                        }
                    }
                }
            }

        }


    }




    /**
     * Background task that runs insertVehicles off the UI thread and then, back on it, restores
     * the selection and refreshes the presenter. Its single parameter must be a list of
     * VehicleEntity.
     */
    class InsertVehiclesTask extends AsyncTask<Object, Void, Void> {
        List<VehicleEntity> vehicles;

        protected Void doInBackground(Object... params) {
            Logger.debug("householder screen insert vehicles details task in background");
            // The cancel check runs once, at the start. It does not stop an insert already under
            // way, but a task that was cancelled skips onPostExecute.
            if (!isCancelled()) {
                vehicles = (List<VehicleEntity>) params[0];
                insertVehicles(vehicles);
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            Logger.debug("householder screen insert vehicles details task finished");

            // If no vehicle was selected before the fetch, or the selected id is missing from the
            // new list, nothing is marked as selected. Example: vehicle 7 was selected before a
            // refresh that still returns 7, so its new row gets selected set to 1 and is saved.
            if (currentVehicle != null) {
                VehicleEntity vehicle = AppDatabase.getInstance(hostActivity).getFuelDao().getById(currentVehicle.getId());

                if (vehicle != null) {
                    vehicle.setSelected(1);
                    AppDatabase.getInstance(hostActivity).getFuelDao().update(vehicle);
                }
            }
            ((DashboardHouseholderFragment) presenter).refreshVehicles();
            ((DashboardHouseholderFragment) presenter).hideProgress();
            // Clearing the field lets startInsertVehicles skip the cancel step when no task is
            // pending.
            insertTask = null;


        }


    }

    /**
     * Last task started by startInsertVehicles, or null once that task has finished.
     */
    private InsertVehiclesTask insertTask;

    public void onVehicleChanged(int vehicleId) {

    }


}
