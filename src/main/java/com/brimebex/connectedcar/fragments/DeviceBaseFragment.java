/*
 * On every resume, reads the cached devices from the local database on a background task, then
 * refreshes them from the device service and writes the server list back while flagging
 * subscriptions near expiry. Control runs onResume → loadDevices → DevicesLoadTask → fetchDevices4
 * → showData. showData stores the result in the "isDeviceExpired" preference and posts a string
 * event on the default EventBus. For users whose secondary-householder value isn't "True", it then
 * starts ExpiryCheckTask. An optional Listener is told when the fragment attaches and when its
 * view is being created.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.responses.FetchDevicesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.fragment.BaseFragment;
import d.f.a.utils.PreferenceHelper;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceLocator;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceBaseFragment extends BaseFragment {
    /**
     * Events are posted as plain strings, so subscribers must match "isDeviceExpiry" and
     * "isDeviceNotExpired" exactly.
     */
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Set only in onAttach(Activity). The preference writes and the expiry task depend on it.
     */
    private Activity activity;
    private List<DeviceEntity> devices = null;
    private DevicesLoadTask devicesTask;
    /**
     * Static, so every instance shares one flag. Each refresh that receives devices resets it to
     * false after use.
     */
    private static boolean expiringSoon;
    private ExpiryCheckTask expiryTask;


    private void fetchDevices4() {
        ((ServiceFactory) service).getDeviceService()
                .fetchDevices()
                .setCacheable(false)
                .enqueue(new ServiceRequest(getBaseActivity(), new ProgressView() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onResult(boolean success) {

                    }
                }) {

                    @Override
                    protected void showError(String message, int requestId) {
                        showMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int requestId) {
                        List<DeviceEntity> devices = ((FetchDevicesResponse) data).getList();
                        // A null or empty server list leaves the table, the preference and the
                        // event untouched.
                        if (devices != null && devices.size() > 0) {
                            // The table is cleared before reinsertion, so devices missing from the
                            // server response don't remain cached.
                            AppDatabase.getInstance(getBaseActivity()).getTripDao().deleteAll();
                            for (DeviceEntity device : devices) {
                                if (device != null) {
                                    // Each device gets its vehicle, looked up by vehicleId, before
                                    // it is stored.
                                    device.setVehicle(AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(device.getVehicleId()));
                                    AppDatabase.getInstance(getBaseActivity()).getTripDao().insert(device);
                                    // Any difference of 30 or less sets the flag. For example, 30
                                    // sets it and 31 does not. One such device is enough.
                                    int dateDiff = Integer.valueOf(Util.getDifferenceBtwDates(Util.getCurrentDate(), device.getEndDate()));
                                    // flag subscriptions that end within 30 days
                                    if (dateDiff <= 30) {
                                        expiringSoon = true;
                                    }
                                }
                            }
                            if (expiringSoon) {
                                PreferenceHelper.putBoolean(activity, "isDeviceExpired", true);
                                eventBus.post("isDeviceExpiry");

                            } else {
                                PreferenceHelper.putBoolean(activity, "isDeviceExpired", false);
                                eventBus.post("isDeviceNotExpired");
                            }
                            expiringSoon = false;
                            Logger.info("insert all devices Dashboard success");

                            // Any exception here, such as a null user or a null householder value,
                            // is logged and swallowed, so the refresh still counts as done.
                            try {
                                String userType = UserSession.getInstance().getUser().getIsSecondaryHouseHolder();
                                // Only the exact string "True" skips the check. "true" or any
                                // other value runs it.
                                boolean primaryUser = userType.equals("True");
                                if (!primaryUser) {
                                    checkDevicesExpiry();

                                }
                            } catch (Exception e) {
                                Logger.error("error when check devices expiry seven days");
                            }
                        }
                    }
                });

    }

    private void loadDevices() {
        Logger.info("load devices method");
        // A live task is cancelled and a fresh load always starts.
        if (devicesTask != null && !devicesTask.isCancelled()) {
            devicesTask.cancel(true);
        }
        devicesTask = new DevicesLoadTask();
        devicesTask.execute();
    }

    protected void checkDevicesExpiry() {
        Logger.info("check devices seven days expiry");
        // Unlike loadDevices, a running check is cancelled rather than restarted.
        if (expiryTask != null && !expiryTask.isCancelled()) {
            expiryTask.cancel(true);
        } else {
            expiryTask = new ExpiryCheckTask();
            expiryTask.execute();
        }
    }

    public void onBackPressedInternal() {
        Logger.info("base fragment onBackPressed");
    }

    /**
     * Callbacks for a host that needs to know when this fragment attaches and when its view is
     * about to be created.
     */
    public interface Listener {
        void onFragmentReady(DeviceBaseFragment fragment);

        void onFragmentAttached(DeviceBaseFragment fragment);
    }

    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored before super and before the listener call, so both can already
        // rely on it.
        this.activity = activity;
        super.onAttach(activity);
        if (this.listener == null) {
            return;
        }
        this.listener.onFragmentAttached(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("base fragment is on create");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // onFragmentReady fires before the view is inflated by super, so the listener must not
        // expect a view yet.
        if (this.listener != null) {
            this.listener.onFragmentReady(this);
        }
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("base fragment is on resume");
        // Every return to the foreground reruns both the local load and the network refresh.
        loadDevices();
    }


    @Override
    protected ServiceLocator createService() {
        return ConnectedCar.getInstance().getServiceFactory();
    }


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // No presenter exists at this level. Subclasses that cast presenter override this.
        return null;
    }

    /**
     * Reads every stored device off the main thread. onPostExecute then reinserts each non-null
     * device and starts the network refresh.
     */
    class DevicesLoadTask extends AsyncTask<Void, Void, List<DeviceEntity>> {

        @Override
        protected List<DeviceEntity> doInBackground(Void... devices) {
            Logger.info("get devices in background");
            // A cancel that lands before the query returns null, and onPostExecute doesn't run for
            // a cancelled task.
            if (isCancelled()) {
                return null;
            }
            return AppDatabase.getInstance(getBaseActivity()).getTripDao().getAll();
        }

        @Override
        protected void onPostExecute(List<DeviceEntity> devs) {
            List<DeviceEntity> devices2 = new ArrayList<>();
            Logger.info("get devices task finished");
            devices = devs;
            if (devices != null && devices.size() > 0) {
                for (DeviceEntity device : devices) {
                    if (device != null) {
                        devices2.add(device);
                        AppDatabase.getInstance(getBaseActivity()).getTripDao().insert(device);
                    }
                }
            }
            // The network fetch starts only after the local read completes, so the server list
            // always overwrites what was just read.
            fetchDevices4();
            // Clearing the reference lets the next loadDevices start without cancelling anything.
            devicesTask = null;
        }
    }

    /**
     * Asks Util for devices mapped to integer values and logs how many it found.
     */
    class ExpiryCheckTask extends AsyncTask<Object, Void, HashMap<DeviceEntity, Integer>> {


        @Override
        protected HashMap<DeviceEntity, Integer> doInBackground(Object... objects) {
            Logger.info("check devices seven days expiry in background...");
            if (isCancelled()) {
                return null;
            }
            // Uses the activity's application context, so this needs onAttach(Activity) to have
            // run.
            return Util.subscriptionIsDeviceBeforeSevenExpiryDate(activity.getApplicationContext());
        }

        @Override
        protected void onPostExecute(HashMap<DeviceEntity, Integer> map) {
            Logger.info("check devices seven days expiry in finished");
            if (map != null && !map.isEmpty()) {
                Logger.info("check devices seven days expiry :" + map.size()+"devices will expired");
                for (Map.Entry<DeviceEntity, Integer> entry : map.entrySet()) {
                    DeviceEntity key = entry.getKey();
                    Integer value = entry.getValue();
                }
            }else{
                Logger.info("check devices seven days expiry : there are no device will be expired");
            }
            // Clearing the reference lets the next checkDevicesExpiry start a new task instead of
            // cancelling this one.
            expiryTask = null;
        }

    }
}
