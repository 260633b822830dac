/*
 * Shows a device list in two passes, local first and then remote. A background task reads the
 * cached device rows from the local database and hands them to the DeviceListFragment presenter,
 * then starts a remote fetch from the device service. Remote results get vehicle data from a
 * second DAO and drop the device passed in by the intent. They are then shown and written back by
 * another background task that empties the table and inserts the fetched list. Each onResume
 * starts this chain again, and a new load or insert cancels a pending one of the same kind.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.screens.DeviceListFragment;
import com.brimebex.connectedcar.responses.FetchDevicesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements BaseView, ProgressView {

    /**
     * Holds the pending LoadDevicesTask so a new load can cancel it. It is null before the first
     * load and again after a load finishes.
     */
    private LoadDevicesTask loadTask;
    private InsertDevicesTask insertTask;
    /**
     * Stays 0 when the intent has no "mode" extra. It is only read back through getMode.
     */
    private int mode = 0;
    /**
     * Holds the last list read from the local database, not the remote one. It stays null until
     * the first load finishes, and until then showLoading will show progress.
     */
    private List<DeviceEntity> devices = null;
    /**
     * Set from the "Device" extra. Entities with the same id are left out of every displayed list,
     * and null means nothing is left out.
     */
    private DeviceEntity selectedDevice;

    class InsertDevicesTask extends AsyncTask<Object, Void, Void> {

        List<DeviceEntity> devices;

        @Override
        protected Void doInBackground(Object... values) {
            Logger.debug("insert devices in background");
            if(isCancelled()) {
                return null;
            }
            // This task's own devices field receives the list, not the activity's. The caller must
            // pass a List<DeviceEntity> as the first argument, or the unchecked cast fails.
            devices = (List<DeviceEntity>)values[0];
            // Emptying the table before insertAll leaves it holding exactly the new list, so
            // devices missing from the latest response do not linger.
            AppDatabase.getInstance(getBaseActivity()).getTripDao().deleteAll();
            AppDatabase.getInstance(getBaseActivity()).getTripDao().insertAll(devices);
            return null;
        }

        @Override
        protected void onPostExecute(Void values) {
            Logger.debug("insert devices task finished");
            // Cleared only on normal completion; a cancelled task is replaced at once.
            insertTask = null;
        }
    }

    private void insertDevices(List<DeviceEntity> objs) {
        Logger.debug("insert devices method");
        // A call made while a task is pending cancels that task and stores this newer list.
        if (insertTask != null && !insertTask.isCancelled()) {
            insertTask.cancel(true);
        }
        insertTask = new InsertDevicesTask();
        insertTask.execute(objs);
    }

    /**
     * Reads every stored device off the main thread, then on the main thread shows them and
     * triggers the remote fetch.
     */
    class LoadDevicesTask extends AsyncTask<Void, Void, List<DeviceEntity>> {

        @Override
        protected List<DeviceEntity> doInBackground(Void... values) {
            Logger.debug("get devices in background");
            if(isCancelled()) {
                return null;
            }
            return AppDatabase.getInstance(getBaseActivity()).getTripDao().getAll();
        }

        @Override
        protected void onPostExecute(List<DeviceEntity> values) {
            Logger.debug("get devices task finished");
            List<DeviceEntity> items = new ArrayList<>();

            //pull local data
            devices = values;
            // For a non-empty list, each kept entity is shown and inserted again one by one on the
            // main thread. A null or empty list goes to showDevices unchanged, so the presenter
            // can receive null. For example, with selected id 7 and stored ids 3, 7 and 9, the
            // screen shows 3 and 9.
            if(devices != null && devices.size() > 0) {
                for (DeviceEntity entity : devices) {
                    if(entity != null) {
                        if (selectedDevice == null || entity.getId() != selectedDevice.getId()) {
                            items.add(entity);
                            AppDatabase.getInstance(DeviceListActivity.this).getTripDao().insert(entity);
                        }
                    }
                }
                ((DeviceListFragment) presenter).showDevices(items);
            }
            else {
                ((DeviceListFragment) presenter).showDevices(devices);
            }

            //pull remote data
            fetchDevices();
            // Cleared after the remote fetch is enqueued, so the next loadDevices does not try to
            // cancel a finished task.
            loadTask = null;
        }

    }

    /**
     * A call made while a load is pending cancels it and starts a new load.
     */
    private void loadDevices() {
        Logger.debug("load devices method");
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        // A fresh task is built on every call because an AsyncTask instance can be executed only
        // once.
        loadTask = new LoadDevicesTask();
        loadTask.execute();
    }

    @Override
    protected BasePresenter createPresenter(BaseView xView) {
        // Other methods cast the inherited presenter field to DeviceListFragment, so that is the
        // type this must return.
        return new DeviceListFragment(xView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate runs, so mode and selectedDevice are already
        // set by then.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("mode")) {
                mode = getIntent().getExtras().getInt("mode");
            }
            if (getIntent().hasExtra("Device")) {
                selectedDevice = getIntent().getExtras().getParcelable("Device");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

       // Because the reload runs on every resume, returning to this screen refreshes both the
       // cached and the remote lists.
       loadDevices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Dev_DevLst_lbl_title_select_device);
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void showLoading() {
        // The spinner appears only while no cached devices are loaded. A remote refresh over a
        // cached list therefore runs without it.
        if (devices == null || devices.size() == 0) {
            ((DeviceListFragment) presenter).showProgress();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * The activity serves as both the view and the ProgressView of the request, so its showLoading
     * and onResult drive the progress indicator.
     */
    public void fetchDevices() {
        ((ServiceFactory) component).getDeviceService().fetchDevices().setSynchronous(false).enqueue(new ServiceRequest(this, this) {

            @Override
            protected void showError(String error, int status) {
                // A failed request reports its message by replacing the toolbar title.
                setToolbarTitle(error);
            }

            @Override
            protected void showData(Object response, int whatHappened) {
                // A null or empty response still replaces the shown list with an empty one and
                // reaches insertDevices.
                List<DeviceEntity> items = ((FetchDevicesResponse) response).getList();

                //fill device entity with vehicle information & store them
                List<DeviceEntity> result = new ArrayList<>();
                if (items != null && items.size() > 0) {
                    for (DeviceEntity entity : items) {
                        if (entity != null) {
                            // The vehicle is looked up locally by the entity's vehicleId before
                            // the entity is shown or stored.
                            entity.setVehicle(AppDatabase.getInstance(DeviceListActivity.this).getFuelDao().getById(entity.getVehicleId()));
                            if(selectedDevice == null || entity.getId() != selectedDevice.getId()) {
                                result.add(entity);
                            }
                            // Every non-null entity is stored, including the selected device that
                            // the display leaves out. insertDevices then replaces the table with
                            // the full items list.
                            AppDatabase.getInstance(DeviceListActivity.this).getTripDao().insert(entity);
                        }
                    }
                }

                //update ui
                ((DeviceListFragment) presenter).showDevices(result);

                //sync local devices & remote server
                insertDevices(items);

            }
        });
    }

    /**
     * The progress indicator is hidden whether the request succeeded or not.
     */
    @Override
    public void onResult(boolean isSuccess) {
        ((DeviceListFragment) presenter).hideProgress();
    }
}
