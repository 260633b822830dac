/*
 * Hosts the dashboard screen. On creation it queues network calls for drivers, users, zones and
 * devices, plus an app-language update, and writes the returned lists into the local database
 * through AsyncTasks. Device data also refreshes expiry, hotspot and diagnostic flags on the
 * DashboardFragment presenter. createPresenter builds the DashboardFragment kept in
 * dashboardPresenter, and the inherited presenter field is cast to DashboardFragment for most UI
 * updates. EventBus messages, activity results and incoming intents are turned into presenter
 * calls or child screens, and drawer locking is tracked locally so the home button respects it.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.TripEntity;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;
import com.brimebex.connectedcar.fragments.ZoneListFragment;
import com.brimebex.connectedcar.screens.DashboardFragment;
import com.brimebex.connectedcar.responses.DocumentsResponse;
import com.brimebex.connectedcar.responses.DriversResponse;
import com.brimebex.connectedcar.responses.FetchDevicesResponse;
import com.brimebex.connectedcar.responses.FetchZonesResponse;
import com.brimebex.connectedcar.responses.UserResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.AppLanguageBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;
import d.f.a.presenter.BasePresenter;
import d.f.a.utils.PreferenceHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardActivity extends BaseActivity {
    /**
     * Set only in createPresenter. getToolbar, showChildFragment, onBackPressed and
     * onOptionsItemSelected read it directly, so they need createPresenter to have run first.
     */
    private DashboardFragment dashboardPresenter;
    /**
     * Scratch flag for a single devices response. It is set when any device is near its end date,
     * stored and pushed to the presenter, then reset to false so the next response starts clean.
     */
    private boolean deviceExpired = false;
    /**
     * Mirrors the last "enable" or "disable" EventBus message. onOptionsItemSelected checks it
     * before opening the drawer from the home button.
     */
    private boolean drawerLocked = false;
    /**
     * Each task field holds the current insert task. It is cleared in that task's onPostExecute
     * and checked by the matching save method to decide whether to start a task or cancel one.
     */
    private InsertZonesTask zonesTask;
    private InsertUsersTask usersTask;
    private InsertDriversTask driversTask;
    private InsertDocumentsTask documentsTask;
    private void processDeepLinkIntent(Intent intent) {
    }

    private void processSecondaryIntent(Intent intent) {

    }

    /**
     * A tapped driver-alert notification opens that driver's violations, on the tab of the alert's
     * type.
     */
    private void processAlertIntent(Intent intent){
        NotificationDataEntity alert = intent.getParcelableExtra("DriverAlertNotification");
        if (alert != null) {
            // The driver id goes under "extra", and the same "DriverAlertNotification" key is
            // reused to carry only the event type to the tab screen.
            Intent alertIntent = new Intent(this, DriverAlertTabActivity.class);
            alertIntent.putExtra("extra", alert.getDriverId());
            alertIntent.putExtra("DriverAlertNotification", alert.getEventType());
            startActivity(alertIntent);
        }
    }

    private void processReminderIntent(Intent intent) {

    }

    private void processNotificationIntent(Intent intent) {

    }

    private void notifyFragmentsRefresh() {
        // Every fragment in the manager is visited, and only DeviceBaseFragment instances get
        // onBackPressedInternal, before the activity decides how to handle the press.
        List<Fragment> fragments =  getSupportFragmentManager().getFragments();
        for(Fragment entry : fragments) {
            if(entry != null && entry instanceof DeviceBaseFragment) {
                ((DeviceBaseFragment) entry).onBackPressedInternal();
            }
        }
    }


    // Fetching list services
    public void fetchDevices2() {
        Logger.log("main activity call devices api");
        ((ServiceFactory) component).getDeviceService().fetchDevices()
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showData(Object data, int code) {
                Logger.log("main activity insert call devices api success");

                // The response is cast with no type check. A null or empty list skips the database
                // loop, but the hotspot and diagnostic refresh below still run.
                FetchDevicesResponse response = (FetchDevicesResponse) data;

                List<DeviceEntity> devices = response.getList();
                if (devices != null && devices.size() > 0) {
                    for (DeviceEntity device : devices) {
                        if (device != null) {
                            // Each device gets its vehicle looked up by vehicle id through the
                            // fuel DAO before the row is written back with the trip DAO's update.
                            device.setVehicle(AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(device.getVehicleId()));
                            AppDatabase.getInstance(getBaseActivity()).getTripDao().update(device);

                            // Integer.valueOf parses the string difference between today and the
                            // device end date, and a non-numeric string throws
                            // NumberFormatException. A result of "12" gives 12, which is 30 or
                            // less and marks expiry; "45" leaves the flag as it was.
                            int difference = Integer.valueOf(Util.getDifferenceBtwDates(Util.getCurrentDate(), device.getEndDate()));
                            if (difference <= 30) {
                                deviceExpired = true;
                            }
                        }
                    }
                    // The flag is true if any single device qualified, because the loop only ever
                    // sets it. It is stored under "isDeviceExpired" and sent to the presenter
                    // before being reset.
                    PreferenceHelper.putBoolean(getBaseActivity(), "isDeviceExpired", deviceExpired);
                    ((DashboardFragment) presenter).setDeviceExpired(deviceExpired);
                    deviceExpired = false;
                    Logger.log("insert all devices in Dashboard success");
                }
                // Both refreshes read the stored device rows, so they come after the update loop
                // to see this response's changes.
                updateHotSpotStatus();
                refreshDeviceStatus();
            }

            @Override
            protected void showError(String message, int code) {
                Logger.log("main activity call devices api failed");
                // The failure message replaces the toolbar title, as in the other list fetches.
                setToolbarTitle(message);
            }
        });
    }

    public void fetchDrivers() {
        Logger.log("main activity call drivers api");
        ((ServiceFactory) component).getDriverService().AllDrivers()
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showData(Object data, int code) {
                Logger.log("main activity call drivers api success");

                DriversResponse response = (DriversResponse) data;

                List<DriverEntity> drivers = response.getList();
                if (drivers != null && drivers.size() > 0) {
                    // Drivers are saved once as a whole list, then one documents request is queued
                    // per non-null driver; three drivers mean three calls to
                    // loadDocumentsForDriver.
                    saveDrivers(drivers); // Save the drivers in the database
                    for (DriverEntity driver : drivers) {
                        if (driver != null) {
                            loadDocumentsForDriver(driver.getId());
                        }
                    }
                }
            }

            @Override
            protected void showError(String message, int code) {
                Logger.log("main activity call vehicles api failed");
                setToolbarTitle(message);
            }
        });
    }

    /**
     * driverId is captured by the anonymous callback, so each response is saved against the driver
     * it was requested for, even when responses return out of order.
     */
    private void loadDocumentsForDriver(int driverId) {
        Logger.log("main activity call documents by driver id :" + driverId);
        ((ServiceFactory) component).getDriverDocumentService().getDriverDocuments(driverId)
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {

            @Override
            protected void showData(Object data, int code) {
                Logger.log("main activity call documents by driver id :" + driverId + " success");

                DocumentsResponse response = (DocumentsResponse) data;

                List<DocumentEntity> documents = response.getList();
                if (documents != null && documents.size() > 0) {
                    // Documents are saved only when the list is non-empty; a null or empty list
                    // just logs.
                    saveDocuments(documents, driverId);
                } else
                    Logger.log("main activity call documents by driver id :" + driverId + " success with no document found");

            }

            @Override
            protected void showError(String message, int code) {
                Logger.log("main activity call documents by driver id :" + driverId + " failed");
                setToolbarTitle(message);
            }
        });
    }

    public void fetchUsers() {
        Logger.log("main activity call users api");
        ((ServiceFactory) component).getUserService().GetUsers().setShowProgress(false)
                .enqueue(new ServiceRequest(this, this) {


                    @Override
                    protected void showData(Object data, int code) {
                        Logger.log("main activity call users api success");

                        UserResponse response = (UserResponse) data;

                        List<UserEntity> users = response.getList();
                        if (users != null && users.size() > 0) {
                            saveUsers(users);
                        }
                    }

                    @Override
                    protected void showError(String message, int code) {
                        Logger.log("main activity call users api failed");
                        setToolbarTitle(message);
                    }
                });
    }

    public void fetchZones() {
        Logger.log("main activity call zones api");
        ((ServiceFactory) component).getZoneService().FetchZones().setShowProgress(false)
                .enqueue(new ServiceRequest(this, this) {

                    @Override
                    protected void showData(Object data, int code) {
                        Logger.log("main activity call zones api success");

                        FetchZonesResponse response = (FetchZonesResponse) data;

                        List<ZoneEntity> zones = response.getList();
                        if (zones != null && zones.size() > 0) {
                            saveZones(zones);
                        }

                    }

                    @Override
                    protected void showError(String message, int code) {
                        Logger.log("main activity call zones api failed");
                        setToolbarTitle(message);
                    }
                });
    }

    private boolean hasHotSpotVehicle() {
        boolean hasHotSpot = false;
        // Stops at the first device that has a hotspot and a nonzero vehicle id; an empty table
        // gives false.
        List<DeviceEntity> deviceEntityList = AppDatabase.getInstance(this).getTripDao().getAll();
        for (DeviceEntity deviceEntity : deviceEntityList) {
            if (deviceEntity.isHotSpotAvailable() && deviceEntity.getVehicleId() != 0) {
                hasHotSpot = true;
                break;
            }
        }
        return hasHotSpot;
    }

    /**
     * Returns true as soon as one device row exists and false only when the table is empty;
     * refreshDeviceStatus treats it as a has-devices test.
     */
    private boolean checkDeviceListEmpty() {
        boolean hasDevices = false;
        List<DeviceEntity> deviceEntityList = AppDatabase.getInstance(this).getTripDao().getAll();
        for (DeviceEntity deviceEntity : deviceEntityList) {
            hasDevices = true;
            break;
        }
        return hasDevices;
    }

    public Toolbar getToolbar() {

        return dashboardPresenter.getToolbar();
    }


    /**
     * The zones list built here always gets canDeleteZones set to true.
     */
    public ZoneListFragment createZonesFragment() {
        ZoneListFragment fragment = new ZoneListFragment();
        Bundle args = new Bundle();
        args.putBoolean("canDeleteZones", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public void showLoading() {

    }

    public interface ResultListener {
    }

    @Override
    public boolean isBusy() {
        return true;
    }


    /**
     * With EventBus's default thread mode this runs on whatever thread posted the string. Each
     * recognised string maps to one presenter call, unknown strings are ignored, and a null
     * message would throw on equals.
     */
    @Subscribe
    public void getMessage(String message) {
        if (message.equals("1")) {
            ((DashboardFragment) presenter).openDrawer();
        } else if (message.equals("updateDriverUserProfileScreen")) {
            ((DashboardFragment) presenter).onUserInfoChanged(message);
        } else if (message.equals("isDeviceExpiry")) {
            ((DashboardFragment) presenter).setDeviceExpired(true);
        } else if (message.equals("isDeviceNotExpired")) {
            ((DashboardFragment) presenter).setDeviceExpired(false);
        } else if (message.equals("enable")) {
            ((DashboardFragment) presenter).setDrawerLocked(false);
            // "enable" and "disable" update both the presenter's drawer lock and the local
            // drawerLocked copy used by the home button.
            drawerLocked = false;
        } else if (message.equals("disable")) {
            drawerLocked = true;
            ((DashboardFragment) presenter).setDrawerLocked(true);
        }
    }


    public void updateProfileField(String title, boolean addTitle) {
        ((DashboardFragment) presenter).onMenuItemSwitched(title, addTitle);
    }

    public void showChildFragment(DeviceBaseFragment deviceBaseFragment, int flags) {
        ((DashboardFragment) presenter).showFragment(deviceBaseFragment, flags, null);
        // The drawer is closed after the child fragment is shown, so picking a screen from the
        // drawer leaves it shut.
        dashboardPresenter.closeDrawerIfOpen();
    }


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // The DashboardFragment is stored in dashboardPresenter as well as returned to the base
        // class.
        dashboardPresenter = new DashboardFragment(view);
        return dashboardPresenter;
    }

    @Override
    public void updateAppLanguage() {
        AppLanguageBody appLanguageBody = new AppLanguageBody();
        // Sends the session's current language to the server; the outcome is only logged and
        // nothing is retried.
        appLanguageBody.setLanguage(UserSession.getInstance().getLanguage());


        ((ServiceFactory) component).getUserService().putAppLanguage(appLanguageBody)
                .setShowProgress(false).enqueue(new ServiceRequest(this, this) {

            @Override
            protected void showData(Object data, int code) {
                Logger.log("language is changed");

            }

            @Override
            protected void showError(String message, int code) {
                Logger.log("language is not changed" + message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("dashboard activity onActivityResult ");
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment gets the result first, whatever the result code, so fragments
        // also see cancelled results. Only RESULT_OK with request code 2 goes on to
        // handleResultBundle, so results for request 101 from openAddVehicle stop at this loop.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                handleResultBundle(data.getExtras());

                break;
        }
    }


    @Override
    public void onBackPressed() {
        Logger.log("dashboard onBack pressed");
        notifyFragmentsRefresh();
        // count is the back-stack size minus one. With two entries count is 1 and the super call
        // pops one; with one entry or none, count is 0 or -1 and the activity finishes. An open
        // drawer is closed first and consumes the press.
        int count = getSupportFragmentManager().getBackStackEntryCount() - 1;

        if (!dashboardPresenter.closeDrawerIfOpen()) {
            if (count > 0) {
                super.onBackPressed();
                int level = getSupportFragmentManager().getBackStackEntryCount();
            } else {
                finish();
            }
        }
    }

    private Tracker tracker;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // savedInstanceState is not handed to the base class, which receives null instead.
        super.onCreate(null);
        // The four list fetches and the language update are queued together; their responses may
        // arrive in any order, and each one writes its own table.
        fetchDrivers();
        fetchUsers();
        fetchZones();
        fetchDevices2();
        updateAppLanguage();
        if (getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_bar));

        // promptAddVehicleIfNeeded reads getExtras without a null check, so it runs only after
        // isVehicleLaunch has confirmed the intent has extras.
        if (isVehicleLaunch()) {
            promptAddVehicleIfNeeded();
        }
        // A trip passed in the launch intent is rewrapped in a new Bundle under the same key and
        // opened through the presenter.
        if (getIntent().hasExtra("tripEntity")) {
            TripEntity entity = getIntent().getParcelableExtra("tripEntity");
            Bundle bundle = new Bundle();
            bundle.putParcelable("tripEntity", entity);
            showTripDetails(bundle);
        }

        // The notification handlers run in a fixed order, and only when the launch intent is
        // flagged isComingFromNotification.
        if (getIntent().getBooleanExtra("isComingFromNotification", false)) {
            processNotificationIntent(getIntent());
            processAlertIntent(getIntent());
            processReminderIntent(getIntent());
            processSecondaryIntent(getIntent());
            processDeepLinkIntent(getIntent());
        }

        // tracker is assigned here and used in onResume, which Android calls after onCreate, so it
        // is set by then.
        tracker = ((ConnectedCar) getApplication()).getGlobalTracker();

        tracker.enableAutoActivityTracking(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears every row in the DAO that fetchDevices2 reads vehicles from.
        AppDatabase.getInstance(this).getFuelDao().deleteAll();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((DashboardFragment) presenter).resetGuidanceTab();
        // Unregistration happens here while registration happens in onStart; the isRegistered
        // guards on both sides stop a double register or unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refreshDeviceStatus() {
        // True when any device row is stored; the presenter gets that value for the diagnostic
        // entry's visibility.
        boolean hasDevices = checkDeviceListEmpty();
        ((DashboardFragment) presenter).setDiagnosticVisible(hasDevices);
    }

    /**
     * MAIN thread mode lets this touch the drawer views whichever thread posted the Boolean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Boolean isMenuItemEnabled) {
        DashboardFragment.setEnabledRecursive(((DashboardFragment) presenter).getDrawerLayout(), isMenuItemEnabled);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in isVehicleLaunch, see this
        // intent instead of the launch one.
        setIntent(intent);
        // The Handler binds to the thread calling onNewIntent, the main thread, and runs the
        // handlers on this same intent after a 500 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                processNotificationIntent(intent);
                processAlertIntent(intent);
                processReminderIntent(intent);
                processSecondaryIntent(intent);
                processDeepLinkIntent(intent);

            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        DrawerLayout dl = dashboardPresenter.getDrawerLayout();
        // The drawer is closed for every menu item. The home item then reopens it unless
        // drawerLocked is set, and home is always reported as handled.
        dl.closeDrawer(GravityCompat.START);

        if (item.getItemId() == android.R.id.home) {
            if (!drawerLocked) {
                dl.openDrawer(GravityCompat.START);
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        Logger.log("dashboard activity resumed");
        super.onResume();

        AppDatabase.getInstance(getBaseActivity()).getTripDao().getAll();
        // The screen view is reported twice: once through Util and once directly through the
        // tracker set in onCreate.
        Util.trackScreenAnalytics(this, "dashboard_screen_android");

        tracker.setScreenName("dashboard_screen_android");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


    @Override
    public void onStart() {
        super.onStart();
        // This guard keeps an onStart that follows onStop from registering the activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    @Override
    public void onResult(boolean updated) {

    }

    public void attachResultListener(DashboardActivity.ResultListener l) {

    }

    public void handleResultBundle(Bundle extras) {
        ((DashboardFragment) presenter).openRoleScreen(extras);
    }

    public void showTripDetails(Bundle bundle) {
        ((DashboardFragment) presenter).openFamilyWithBundle(bundle);
    }

    private boolean isVehicleLaunch() {

        if (getIntent() == null || getIntent().getExtras() == null)
            return false;
        // True only when the intent has extras, the session user is a householder, the intent is
        // not from a notification, and it carries a has_vehicles key, whatever that key's value.
        return UserSession.isHouseholder() && !getIntent().getBooleanExtra("isComingFromNotification", false) && getIntent().hasExtra("has_vehicles");
    }

    /**
     * Each insert task does its database writes in doInBackground, off the main thread. It clears
     * its own field in onPostExecute on the main thread, where the save methods also read that
     * field.
     */
    class InsertZonesTask extends AsyncTask<Object, Void, Void> {

        List<ZoneEntity> zones;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.log("main activity insert zones task in background");
            // Cancellation is checked only before any write, so a cancel that lands after this
            // point lets the delete and insert finish.
            if (isCancelled()) {
                return null;
            }

            zones = (List<ZoneEntity>) params[0];

            // Delete-then-insert replaces the whole zone table with the response. fetchZones
            // already skips empty lists, so an empty response never clears stored zones.
            if (zones != null && zones.size() > 0) {
                AppDatabase.getInstance(getBaseActivity()).getZoneDao().deleteAll();
                AppDatabase.getInstance(getBaseActivity()).getZoneDao().insertAll(zones);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            Logger.log("main activity insert zones task finished");

            zonesTask = null;
        }
    }

    class InsertUsersTask extends AsyncTask<Object, Void, Void> {

        List<UserEntity> users;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.log("main activity insert users in background");

            if (isCancelled()) {
                return null;
            }

            users = (List<UserEntity>) params[0];

            if (users != null && users.size() > 0) {
                // The same replace pattern applies to users: stored rows are cleared only when the
                // new list has entries.
                AppDatabase.getInstance(getBaseActivity()).getUserDao().deleteAll();
                AppDatabase.getInstance(getBaseActivity()).getUserDao().insertAll(users);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            Logger.log("main activity insert users task finished");

            usersTask = null;
        }
    }

    class InsertDriversTask extends AsyncTask<Object, Void, Void> {

        List<DriverEntity> drivers;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.log("main activity insert drivers task in background");

            if (isCancelled()) {
                return null;
            }

            drivers = (List<DriverEntity>) params[0];

            if (drivers != null && drivers.size() > 0) {
                // The whole driver list replaces the rows behind getNotificationDao with one
                // deleteAll and one insertAll.
                AppDatabase.getInstance(getBaseActivity()).getNotificationDao().deleteAll();
                AppDatabase.getInstance(getBaseActivity()).getNotificationDao().insertAll(drivers);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            Logger.log("main activity insert drivers task finished");

            driversTask = null;
        }
    }

    class InsertDocumentsTask extends AsyncTask<Object, Void, Void> {

        List<DocumentEntity> documents;
        int driverId;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.log("main activity insert all documents task background");
            if (isCancelled()) {
                return null;
            }
            documents = (List<DocumentEntity>) params[0];
            // params[1] arrives as a boxed Integer from the varargs call in saveDocuments and is
            // unboxed by the int cast.
            driverId = (int) params[1];

            // Unlike the other tasks, nothing is deleted first. Each document is stamped with the
            // driver id and inserted one at a time, and a null list would throw here.
            for (DocumentEntity document : documents) {
                document.setDriverId(driverId);
                AppDatabase.getInstance(getBaseActivity()).getDocumentDao().insert(document);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            Logger.log("main activity insert all documents task finished");

            documentsTask = null;
        }
    }

    private void saveDrivers(List<DriverEntity> drivers) {
        Logger.log("main activity insert drivers");
        // Start new task only if not running

        if (driversTask != null && !driversTask.isCancelled()) {
            driversTask.cancel(true);
        } else {
            driversTask = new DashboardActivity.InsertDriversTask();
            driversTask.execute(drivers);
        }
    }

    private void saveUsers(List<UserEntity> users) {
        Logger.log("main activity insert users");
        // Start new task only if not running
        if (usersTask != null && !usersTask.isCancelled()) {
            usersTask.cancel(true);
        } else {
            usersTask = new DashboardActivity.InsertUsersTask();
            usersTask.execute(users);
        }
    }

    private void saveZones(List<ZoneEntity> zones) {
        Logger.log("main activity insert zones");
        // Start new task only if not running

        if (zonesTask != null && !zonesTask.isCancelled()) {
            zonesTask.cancel(true);
        } else {
            zonesTask = new DashboardActivity.InsertZonesTask();
            zonesTask.execute(zones);
        }
    }

    private void saveDocuments(List<DocumentEntity> documents, int driverId) {
        Logger.log("main activity insert all documents");
        // Start a new task for each driver's documents; tasks run one after another
        documentsTask = new DashboardActivity.InsertDocumentsTask();
        documentsTask.execute(documents, driverId);
    }

    public void updateHotSpotStatus() {
        // The hotspot entry's visibility follows hasHotSpotVehicle over the stored devices.
        if (hasHotSpotVehicle())
            ((DashboardFragment) presenter).setMotornaWifiVisible(true);
        else
            ((DashboardFragment) presenter).setMotornaWifiVisible(false);
    }


    private void promptAddVehicleIfNeeded() {
        // The add-vehicle screen opens only when has_vehicles is false.
        if (!getIntent().getExtras().getBoolean("has_vehicles")) {
            // no vehicles yet, ask the user to add one
            openAddVehicle();
        }
    }

    public void openAddVehicle() {
        Intent intent = new Intent(this, AddNewVehicleActivity.class);
        intent.putExtra("is_from_dashboard", true);
        // Request code 101 marks the add-vehicle launch, and is_from_dashboard flags it as started
        // from this screen.
        startActivityForResult(intent, 101);
    }


}
