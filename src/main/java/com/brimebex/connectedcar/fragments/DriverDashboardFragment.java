/*
 * Shows the driver dashboard, first from the local database and then from the driver service, and
 * keeps it current through local broadcasts. Each resume starts a database load. Its onPostExecute
 * shows any stored copy and always calls fetchDashboard, whose result is shown and then written
 * back by a save task that replaces the stored rows. Receivers pass fuel, temperature, DTC,
 * vehicle status, battery, notification and ride-expired broadcasts to the presenter. They are
 * added and removed in pairs: registerReceivers with onDestroy, onResume with onPause, and
 * onCreateView with onDestroy. The dashboard service is stopped on pause and destroy; no lifecycle
 * method here calls startDashboardService.
 */
package com.brimebex.connectedcar.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardAlertActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DTCEntity;
import com.brimebex.connectedcar.entities.DashboardEntity;
import com.brimebex.connectedcar.entities.DriverDashboardEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.FuelEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.TemperatureEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceHouseholderDashboard;
import com.brimebex.connectedcar.signalR.ServiceNotificationHub;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;
import com.brimebex.connectedcar.signalR.models.VehicleStatus;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.List;

/**
 * Driver dashboard screen fragment
 */
public class DriverDashboardFragment extends DeviceBaseFragment implements ProgressView {
    /**
     * Each task field is non-null while its task is pending and is reset to null in that task's
     * onPostExecute. A call while one is pending cancels it and starts a new one.
     */
    private SaveDashboardTask saveDashboardTask;
    private LoadDashboardTask loadDashboardTask;
    /**
     * Holds the dashboard read by the last completed database load, or null when that load found
     * no user or no matching driver; fetchDashboard never changes it. showLoading checks it to
     * decide whether to show progress.
     */
    private DriverDashboardEntity dashboardEntity;
    /**
     * Null until onCreateOptionsMenu binds the alert item, so getActionView returns null before
     * the menu exists.
     */
    private View alertActionView;

    /**
     * receiver for fuel status update
     */
    private BroadcastReceiver fuelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("D_NotificationHub" ,"fuelReceiver: DriverDashboardFragment");

            // Each dashboard receiver reads a Parcelable extra named after its action and ignores
            // a broadcast whose extra is missing or null.
            FuelEntity fuelEntity = intent.getParcelableExtra("vehicle_fuel");
            if (fuelEntity != null)
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).updateDiagnostic(
                        fuelEntity.getLevel(),
                        fuelEntity.getFuelUnit(),
                        fuelEntity.getUnit());
        }
    };

    /**
     * receiver for temperature status update
     */
    private BroadcastReceiver temperatureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("D_NotificationHub" ,"temperatureReceiver: DriverDashboardFragment");

            TemperatureEntity temperatureEntity = intent.getParcelableExtra("vehicle_temperature");
            if (temperatureEntity != null)
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).updateDiagnosticItem(
                        temperatureEntity.getLevel(),
                        temperatureEntity.getUnit());
        }
    };

    /**
     * receiver for dtc status update
     */
    private BroadcastReceiver dtcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("D_NotificationHub" ,"dtcReceiver: DriverDashboardFragment");

            DTCEntity dtcEntity = intent.getParcelableExtra("vehicle_dtc");
            if (dtcEntity != null)
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).showDtcValue(
                        dtcEntity.getLevel());
        }
    };
    /**
     * receiver for vehicle status update
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("D_NotificationHub" ,"statusReceiver: DriverDashboardFragment");

            VehicleStatus status = intent.getParcelableExtra("vehicle_status");
            if (status != null)
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).updateVehicleStatus(
                        status);
        }
    };

    /**
     * receiver for new notification update
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("D_NotificationHub" ,"notificationReceiver: DriverDashboardFragment");

            // Only a broadcast with a non-null dashboard_notification extra refreshes the badge.
            // The extra's value is not read, and updateNotificationBadge takes no arguments.
            if (intent != null && intent.getExtras() != null && intent.getExtras().get("dashboard_notification") != null) {
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).updateNotificationBadge();
            }
        }
    };

    /**
     * receiver for new ride expired update
     */
    private final BroadcastReceiver rideExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked with hasExtra, so the entity passed to openNotifications is whatever the
            // extra holds, even a null value.
            if (intent != null && intent.hasExtra("ride_expired")) {
                NotificationDataEntity entity = intent.getParcelableExtra("ride_expired");
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).openNotifications(entity);
            }
        }
    };

    /**
     * receiver for battery status update
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d("D_NotificationHub" ,"batteryReceiver: DriverDashboardFragment");

            DashboardVehicleBatteryStatus batteryStatus = intent.getParcelableExtra("dashboard_battery");
            if (batteryStatus != null)
                ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).updateBatteryStatus(
                        batteryStatus);
        }
    };

    /**
     * save dashboard in database
     *
     * @param dashboardEntity DriverDashboardEntity
     */
    private void saveDashboard(DriverDashboardEntity dashboardEntity) {
        Logger.debug("insert vehicles method");
        // A call while a save is pending cancels it and starts a new save for this entity.
        if (saveDashboardTask != null && !saveDashboardTask.isCancelled()) {
            saveDashboardTask.cancel(true);
        }
        saveDashboardTask = new SaveDashboardTask();
        saveDashboardTask.execute(dashboardEntity);
    }

    /**
     * load dashboard from database
     */
    private void loadDashboard() {
        Logger.debug("load driver dashboard");
        // A pending load is cancelled and skips its onPostExecute, so a new load always starts
        // and its fetchDashboard still follows.
        if (loadDashboardTask != null && !loadDashboardTask.isCancelled()) {
            loadDashboardTask.cancel(true);
        }
        loadDashboardTask = new LoadDashboardTask();
        loadDashboardTask.execute();
    }

    /**
     * fetch dashboard data
     */
    public void fetchDashboard() {
        ((ServiceFactory) service).getDriverService().fetchDriverDashboard().setShowProgress(false).execute(new ServiceRequest<DriverDashboardEntity>(this, this) {
            @Override
            protected void showError(String message, int requestCode) {
                DriverDashboardFragment.this.showError(message);
            }

            @Override
            protected void showData(DriverDashboardEntity data, int request) {
                Logger.debug("success DriverDashboard download :" + data.getId());
                // The server copy is shown first and then saved on a background task, so the
                // screen updates without waiting for the database write; the dashboardEntity field
                // is not updated here.
                showDashboard(data);
                saveDashboard(data);
            }
        });
    }

    /**
     * get alert item
     *
     * @return alert action view
     */
    public View getActionView() {
        return alertActionView;
    }

    /**
     * show dashboard data
     *
     * @param data DriverDashboardEntity
     */
    public void showDashboard(DriverDashboardEntity data) {
        ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).bindDriver(data);
    }

    /**
     * add alert action
     *
     * @param alert  MenuItem
     */
    public void bindAlertAction(MenuItem alert) {
        alertActionView = alert.getActionView();
        // Each call replaces the click listener on the current action view; a click starts
        // DashboardAlertActivity with a "mode" extra of 4.
        alertActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DashboardAlertActivity.class);
                intent.putExtra("mode", 4);
                startActivity(intent);
            }
        });

    }

    /**
     * loading method
     */
    @Override
    public void showLoading() {
        // Progress appears only while no stored dashboard has been loaded, so a refresh over
        // stored data runs without the indicator.
        if (dashboardEntity == null)
            ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).showProgress();
    }

    /**
     * register notification hub events
     */
    public void registerReceivers() {

        // Unregistering first means a repeated call leaves each of the five receivers registered
        // once rather than delivering every broadcast twice.
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(fuelReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(temperatureReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(dtcReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(batteryReceiver);

        // Each receiver listens for the action string that matches the extra name it reads.
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(
                fuelReceiver, new IntentFilter("vehicle_fuel"));

        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(
                temperatureReceiver, new IntentFilter("vehicle_temperature"));

        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(
                dtcReceiver, new IntentFilter("vehicle_dtc"));

        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(
                statusReceiver, new IntentFilter("vehicle_status"));

        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(
                batteryReceiver, new IntentFilter("dashboard_battery"));
    }

    /**
     * get title of dashboard screen
     *
     * @return String
     */
    @Override
    public String getTitle() {
        return getString(R.string.HHD_Gen_lbl_dashboard_title);
    }

    /**
     * start dashboard notification service
     *
     * @param vehicleId  vehicle id
     */
    public void startDashboardService(int vehicleId) {
        // The vehicle id reaches the dashboard service as the "vehicleId" extra; the service is
        // stopped in onPause and onDestroy.
        Intent startIntent = new Intent(getBaseActivity(), ServiceHouseholderDashboard.class);
        startIntent.putExtra("vehicleId", vehicleId);
        getBaseActivity().startService(startIntent);
    }

    /**
     * start notification service
     */
    public void startNotificationService() {
        Intent startIntent = new Intent(getBaseActivity(), ServiceNotificationHub.class);
        getBaseActivity().startService(startIntent);
    }

    /**
     * stop dashboard notification service
     */
    public void stopDashboardService() {
        // Stopping by class needs no record of a prior start, so onPause and onDestroy call this
        // unconditionally.
        Intent startIntent = new Intent(getBaseActivity(), ServiceHouseholderDashboard.class);
        getBaseActivity().stopService(startIntent);
    }

    /**
     * create screen option menu items
     *
     * @param menu     Menu
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard_alert, menu);
        // The alert item's action view gets its click listener as soon as the menu is inflated,
        // before the superclass runs.
        bindAlertAction(menu.findItem(R.id.action_alert));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * create fragment view
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View fragment root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        // Starts the notification service on every view creation. rideExpiredReceiver, registered
        // next, stays registered until onDestroy, including while the fragment is paused.
        startNotificationService();
        LocalBroadcastManager.getInstance(getBaseActivity()).registerReceiver(rideExpiredReceiver, new IntentFilter("notificationStatus"));
        return view;
    }

    /**
     * destroy fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes rideExpiredReceiver and the five receivers that
        // registerReceivers adds; notificationReceiver was already removed in onPause.
        stopDashboardService();
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(rideExpiredReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(fuelReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(temperatureReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(dtcReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(getBaseActivity()).unregisterReceiver(batteryReceiver);
    }

    /**
     * screen option item selected callback method
     *
     * @param item MenuItem
     * @return boolean item selected status
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The alert item and the hamburger item both only rebind the alert action to this item's
        // action view and consume the event. Any other item returns false without reaching the
        // superclass.
        if (id == R.id.action_alert) {
            bindAlertAction(item);
            return true;
        }
        if (item.getItemId() == R.id.hamburger_menu) {
            bindAlertAction(item);
            return true;
        }
        return false;
    }

    /**
     * pause fragment
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the dashboard service and the notification badge receiver; onResume
        // registers the receiver again but does not restart the service.
        stopDashboardService();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notificationReceiver);
    }

    /**
     * resume fragment
     */
    @Override
    public void onResume() {
        super.onResume();
        ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).updateNotificationBadge();
        // Each resume starts a database load, and that task's onPostExecute then triggers the
        // network refresh.
        loadDashboard();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                notificationReceiver, new IntentFilter("dashboard_notification"));
    }

    /**
     * handle request result
     *
     * @param isCached boolean
     */
    @Override
    public void onResult(boolean isCached) {
        ((com.brimebex.connectedcar.screens.DriverDashboardFragment) presenter).hideProgress();
    }

    /**
     * create fragment presenter
     *
     * @param view BaseView
     * @return BasePresenter
     */
    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Every cast of presenter to screens.DriverDashboardFragment in this class relies on this
        // returning that type, which shares this fragment's simple name.
        return new com.brimebex.connectedcar.screens.DriverDashboardFragment(view);
    }

    /**
     * load dashboard from database
     */
    private class LoadDashboardTask extends AsyncTask<Void, Void, DriverDashboardEntity> {
        /**
         * The database handle is taken from the application instance when the task is constructed,
         * on the main thread.
         */
        AppDatabase database = ConnectedCar.getInstance().getDatabase();

        @Override
        protected DriverDashboardEntity doInBackground(Void... voids) {
            Logger.debug("get driver dashboard in background");
            // Cancellation is checked only before the reads; a task cancelled later still runs its
            // queries but skips onPostExecute.
            if (isCancelled()) return null;

            // Each DAO read here must stay paired with the DAO that SaveDashboardTask writes the
            // same entity through: vehicle via getFuelDao, fuel via getDriverDao, temperature via
            // getTemperatureDao, DTC via getDtcDao, battery via getBatteryDao, driver via
            // getNotificationDao.
            List<VehicleEntity> vehicleEntities = database.getFuelDao().getAll();
            DriverDashboardEntity dashboardEntity = new DriverDashboardEntity();
            if (vehicleEntities != null && vehicleEntities.size() > 0) {
                Logger.info("get Vehicles list size :" + vehicleEntities.size());
                // Each non-null vehicle overwrites the vehicle, fuel, temperature, DTC and battery
                // fields, so the last non-null vehicle wins. For rows A, null, B the dashboard
                // holds B and B's readings.
                for (VehicleEntity vehicle : vehicleEntities) {
                    if (vehicle != null) {

                        dashboardEntity.setVehicleEntity(vehicle);

                        FuelEntity fuel = database.getDriverDao().getFuel(vehicle.getId());
                        TemperatureEntity temp = database.getTemperatureDao().getByVehicleId(vehicle.getId());
                        DTCEntity dtc = database.getDtcDao().getById(vehicle.getId());
                        DashboardVehicleBatteryStatus batteryStatus = database.getBatteryDao().getByVehicleId(vehicle.getId());

                        dashboardEntity.setFuelEntity(fuel);
                        dashboardEntity.setTemperatureEntity(temp);
                        dashboardEntity.setDtcEntity(dtc);
                        dashboardEntity.setBatteryStatus(batteryStatus);

                    } else {
                        Logger.warning("no vehicle in database");
                        continue;
                    }
                }
            } else {
                Logger.warning("no vehicle in database");
            }

            // A dashboard is returned only when a session user exists and a stored driver matches
            // the user's phone number; otherwise the result is null even if vehicle data was read.
            User user = UserSession.getInstance().getUser();

            if (user != null) {
                // The phone number is passed to findByName to find the stored driver.
                DriverEntity driver = database.getNotificationDao().findByName(user.getPhoneNumber());
                if (driver != null) {
                    dashboardEntity.setEmail(driver.getEmail());
                    dashboardEntity.setScoreEntity(driver.getDriverScoreEntity());
                    dashboardEntity.setFirstName(driver.getFullName());
                    dashboardEntity.setUserImageUrl(driver.getUserImageUrl());
                    return dashboardEntity;
                } else
                    Logger.warning("no driver found in database");
            }
            return null;
        }

        @Override
        protected void onPostExecute(DriverDashboardEntity dashboardEntity) {
            Logger.debug("get driver dashboard task finished");
            // The field takes the result even when it is null, and a null field lets showLoading
            // show progress again for the following fetch.
            DriverDashboardFragment.this.dashboardEntity = dashboardEntity;
            if (dashboardEntity != null)
                showDashboard(dashboardEntity);
            // fetchDashboard runs whether or not a stored dashboard was found, so a local miss
            // still gets the server copy.
            fetchDashboard();
            loadDashboardTask = null;
        }
    }

    /**
     * save dashboard in database
     */
    private class SaveDashboardTask extends AsyncTask<Object, Void, Void> {
        /**
         * Captured on the main thread when the task is constructed, the same way as in
         * LoadDashboardTask.
         */
        AppDatabase database = ConnectedCar.getInstance().getDatabase();
        /**
         * Holds the entity passed to execute, cast from the first argument.
         */
        DriverDashboardEntity dashboard;

        @Override
        protected Void doInBackground(Object... dashboardEntities) {
            Logger.debug("insert dashboard entities in background");
            // Cancellation is checked only before the deletes; once they start, the task runs
            // through all the inserts.
            if (isCancelled()) return null;

            // Only the first argument is used; saveDashboard always passes exactly one entity.
            dashboard = (DriverDashboardEntity) dashboardEntities[0];
            if (dashboard != null) {

                // delete old dashboard data
                database.getFuelDao().deleteAll();
                // The driver rows behind getNotificationDao are not cleared; the driver is written
                // below with update instead of insert.
                database.getDriverDao().deleteAll();
                database.getBatteryDao().deleteAll();
                database.getTemperatureDao().deleteAll();
                database.getDtcDao().deleteAll();

                // add new dashboard data in database
                DashboardEntity newDashboard = dashboard;
                if (newDashboard instanceof DriverDashboardEntity) {
                    VehicleEntity vehicle = newDashboard.getVehicleEntity();
                    FuelEntity fuel = dashboard.getFuelEntity();
                    TemperatureEntity temp = dashboard.getTemperatureEntity();
                    DTCEntity dtc = dashboard.getDtcEntity();
                    DashboardVehicleBatteryStatus batteryStatus = dashboard.getBatteryStatus();

                    // The driver row is built from the dashboard's own fields, and the boolean
                    // flags are stored as integers, true as 1 and false as 0.
                    DriverEntity driver = new DriverEntity();
                    driver.setId(dashboard.getId());
                    driver.setEmail(dashboard.getEmail());
                    driver.setScoreEntity(dashboard.getScoreEntity());
                    driver.setFirstName(dashboard.getFullName());
                    driver.setMobileNo(dashboard.getMobileNumber());
                    driver.setUserImageUrl(dashboard.getUserImageUrl());
                    driver.setUserImageName(dashboard.getUserImageName());
                    driver.setIdleTime(dashboard.getIdleTime());
                    driver.setSpeedLimit(dashboard.getSpeedLimit());
                    driver.setIsHouseHolder(dashboard.isHouseholder() ? 1 : 0);
                    driver.setIsAvailable(dashboard.isAvailable() ? 1 : 0);
                    // The vehicle is inserted, and its id recorded on the driver, only when the
                    // dashboard has a vehicle; otherwise the vehicle table stays empty after the
                    // delete above.
                    if (vehicle != null) {
                        driver.setVehicleId(vehicle.getId());
                        database.getFuelDao().insert(dashboard.getVehicleEntity());
                    } else Logger.warning("insert vehicle : vehicle is null");

                    DriverEntity current = database.getNotificationDao().getDriverById(driver.getId());
                    // A stored driver's availability wins over the server's value. If the stored
                    // value is 1 and the server sent false (0), the driver is written with 1.
                    if (current != null && current.getIsAvailable() != driver.getIsAvailable()) {
                        driver.setIsAvailable(current.getIsAvailable());
                    }

                    database.getNotificationDao().update(driver);
                    // Each reading is inserted only when present. Its table was cleared above, so
                    // a missing reading leaves that table empty and the next load reads null for
                    // it.
                    if (fuel != null)
                        database.getDriverDao().insert(fuel);
                    else Logger.warning("insert Fuel : Fuel is null");

                    if (dtc != null)
                        database.getDtcDao().insert(dtc);
                    else Logger.warning("insert Dtc : Dtc is null");

                    if (temp != null)
                        database.getTemperatureDao().insert(temp);
                    else Logger.warning("insert Temperature : Temperature is null");

                    if (batteryStatus != null)
                        database.getBatteryDao().insert(batteryStatus);
                    else Logger.warning("insert Battery : Battery is null");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.debug("insert Vehicles task finished");
            // Not reached after a cancel; the field then already holds the new task.
            saveDashboardTask = null;
        }
    }
}
