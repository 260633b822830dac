/*
 * Lists the user's subscribed vehicles with a VehicleListFragment presenter. Each onResume clears
 * the list and fetches devices again. The result goes to the presenter, to a background AsyncTask
 * that replaces the trip table, and to a direct rewrite of the same table that also attaches the
 * fuel record for each vehicle. Each device's end date is checked while it is rewritten; the
 * combined expiry result is saved in preferences and posted as a string event on the default
 * EventBus. An analytics tracker taken from the application in onCreate records a screen view on
 * every resume, and tapping a device opens LannoTixActivity with that device.
 */
package com.brimebex.connectedcar.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.LannoTixActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.screens.VehicleListFragment;
import com.brimebex.connectedcar.responses.FetchDevicesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.f.a.utils.PreferenceHelper;
import d.g.a.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * list fragment class for the vehicles
 */
public class SubscriptionListFragment extends DeviceBaseFragment implements BaseView, ProgressView {
    private List<DeviceEntity> devices2 = null;
    /**
     * Holds the running insert task; onPostExecute sets it back to null so the next call to
     * saveVehicles can start a new one.
     */
    private InsertDevicesTask insertTask;
    private EventBus eventBus3 = EventBus.getDefault();
    /**
     * Static, so the flag is shared by every instance and lasts across fetches. fetchDevices5
     * therefore resets it after each evaluation so the next fetch starts from false.
     */
    private static boolean deviceExpiring = false;
    private Tracker analytics;

    /**
     * function to fetch vehicles
     */
    private void fetchDevices5() {
        ((ServiceFactory) service).getDeviceService().fetchDevices().setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String message, int code) {
                showMessage(message);
            }

            @Override
            protected void showData(Object result, int code) {

                List<DeviceEntity> devices1 = ((FetchDevicesResponse) result).getList();

                ((VehicleListFragment) presenter).showDevices(devices1);

                saveVehicles(devices1);

                // With an empty or null list, the presenter and the background task still run, but
                // the expiry preference and event are left unchanged.
                if (devices1 != null && devices1.size() > 0) {

                    AppDatabase.getInstance(getBaseActivity()).getTripDao().deleteAll();

                    for (DeviceEntity deviceEntity : devices1) {
                        if (deviceEntity != null) {
                            // Attaches the vehicle record looked up by the device's vehicle id
                            // before inserting the device, so the stored row carries its vehicle
                            // data.
                            deviceEntity.setVehicle(AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(deviceEntity.getVehicleId()));
                            AppDatabase.getInstance(getBaseActivity()).getTripDao().insert(deviceEntity);
                            Integer days = Integer.valueOf(Util.getDifferenceBtwDates(Util.getCurrentDate(), deviceEntity.getEndDate()));
                            // One device within 30 days of its end date is enough to flag the
                            // whole list. For example, a day difference of 12 sets the flag, while
                            // 45 leaves it unchanged.
                            if (days <= 30) {
                                deviceExpiring = true;
                            }
                        }
                    }

                    // Saves the result under "isDeviceExpired" and posts a matching string event,
                    // so listeners on the default EventBus can react without reading preferences.
                    if (deviceExpiring) {
                        PreferenceHelper.putBoolean(getBaseActivity(), "isDeviceExpired", true);
                        eventBus3.post("isDeviceExpiry");
                    } else {
                        PreferenceHelper.putBoolean(getBaseActivity(), "isDeviceExpired", false);
                        eventBus3.post("isDeviceNotExpired");
                    }

                    deviceExpiring = false;

                    Logger.log("insert all devices Dashboard success");
                }
            }
        });
    }

    /**
     * save vehicles in the local database
     */

    private void saveVehicles(List<DeviceEntity> devices) {
        Logger.log("insert vehicles method");
        // If a previous insert task is still held and not cancelled, it is cancelled and no new
        // task starts for this list. Otherwise a new task writes the list in the background.
        if (insertTask != null && !insertTask.isCancelled()) {
            insertTask.cancel(true);
        } else {
            insertTask = new InsertDevicesTask();
            insertTask.execute(devices);
        }
    }

    @Override
    public void onBackPressedInternal() {
        super.onBackPressedInternal();
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new VehicleListFragment(view);
    }

    /**
     * uses for list item click
     */

    public void onDeviceClicked(DeviceEntity deviceEntity) {
        if (deviceEntity != null) {
            Logger.log("vehicle device onclick item:" + deviceEntity.getId());
        }
        Intent intent = new Intent(getBaseActivity(), LannoTixActivity.class);
        intent.putExtra("Device", deviceEntity);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        // Shows the presenter's progress only while devices2 is null or empty.
        if (!(devices2 != null && devices2.size() > 0)) {
            ((VehicleListFragment) presenter).showProgress();
        }
    }


    @Override
    public String getScreenName() {
        return getString(R.string.Sub_SubList_toolbar_subscription_title);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    /**
     * Gives tracker instance for analytics tracking
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application to be ConnectedCar, because its global tracker is used for
        // screen hits in onResume.
        analytics = ((ConnectedCar) getBaseActivity().getApplication()).getGlobalTracker();
        analytics.enableAutoActivityTracking(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_subscription, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
        }
        // Returns true for every item, so all menu selections end here; the home item also
        // triggers the activity's back handling.
        return true;
    }

    @Override
    public void onResume() {
        // Clears the presenter's list before each fetch so the refreshed devices replace the old
        // ones.
        super.onResume();
        ((VehicleListFragment) presenter).resetList();
        fetchDevices5();

        Util.trackScreenAnalytics(getBaseActivity(), "subscription_list_screen_android");
        analytics.setScreenName("subscription_list_screen_android");
        analytics.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called before the base onViewCreated so the fragment is registered for options-menu
        // callbacks.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResult(boolean success) {
        ((VehicleListFragment) presenter).hideProgress();
    }

    class InsertDevicesTask extends AsyncTask<Object, Void, Void> {
        List<DeviceEntity> devices;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.log("insert devices in background");
            if (isCancelled()) {
                return null;
            }
            devices = (List<DeviceEntity>) params[0];

            // Deletes the whole table before inserting, so the table ends up holding only this
            // list of devices.
            AppDatabase.getInstance(getBaseActivity()).getTripDao().deleteAll();

            AppDatabase.getInstance(getBaseActivity()).getTripDao().insertAll(devices);

            return null;
        }

        @Override
        protected void onPostExecute(Void data) {
            Logger.log("insert devices task finished");
            insertTask = null;
        }
    }

}
