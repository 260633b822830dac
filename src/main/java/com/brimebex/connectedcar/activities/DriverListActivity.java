/*
 * Shows the driver list. On each resume the presenter's list is cleared and cached drivers are
 * read from the local database on a background task. They are shown if there are any, and then the
 * full driver list is fetched from the remote service. Non-empty remote results are stored with
 * insertAll and shown. Every showDrivers call also receives the driverId from the intent, and the
 * "comeFromDashboard" flag is exposed through isFromDashboard.
 */
package com.brimebex.connectedcar.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.screens.DriverListView;
import com.brimebex.connectedcar.responses.DriversResponse;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.List;

public class DriverListActivity extends BaseActivity {

    private LoadDriversTask loadTask;
    /**
     * Holds only the cached list; remote results are not stored here. Whether showLoading shows
     * progress therefore depends on the cache alone.
     */
    private List<DriverEntity> drivers;
    /**
     * Stays -1 when the intent has no "driverID" extra.
     */
    private int driverId = -1;
    private boolean fromDashboard=false;

    class LoadDriversTask extends AsyncTask<Void, Void, List<DriverEntity>> {

        @Override
        protected List<DriverEntity> doInBackground(Void... values) {
            Logger.debug("get drivers in background");
            if(isCancelled()) {
                return null;
            }
            return AppDatabase.getInstance(getBaseActivity()).getNotificationDao().getAll();
        }

        @Override
        protected void onPostExecute(List<DriverEntity> values) {
            Logger.debug("get drivers task finished");
            drivers = values;
            // An empty cache only logs a warning, and the list cleared in onResume stays empty
            // until remote data arrives.
            if(drivers == null || drivers.size() == 0) {
                Logger.warning("no driver found in database");
            } else {
                ((DriverListView) presenter).showDrivers(drivers, driverId);
            }
            // The remote fetch runs whether or not the cache held any drivers.
            fetchDrivers();
            loadTask = null;
        }

    }

    /**
     * A call made while a load is pending cancels it and starts a new load.
     */
    private void loadDrivers() {
        Logger.debug("load drivers method");
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        // A fresh task is needed because an AsyncTask instance can be executed only once.
        loadTask = new LoadDriversTask();
        loadTask.execute();
    }
    public void fetchDrivers() {
        ((ServiceFactory) component).getDriverService().AllDrivers().setSynchronous(false).enqueue(new ServiceRequest(this, this) {

            @Override
            protected void showError(String error, int status) {
                // A failed request reports its message by replacing the toolbar title.
                setToolbarTitle(error);
            }

            @Override
            protected void showData(Object response, int whatHappened) {
                List<DriverEntity> items = ((DriversResponse) response).getList();
                // An empty or null remote list is neither stored nor shown, so the cached list
                // stays on screen. No rows are deleted before insertAll.
                if(items != null && items.size() > 0) {
                    AppDatabase.getInstance(DriverListActivity.this.getBaseActivity()).getNotificationDao().insertAll(items);
                    ((DriverListView) presenter).showDrivers(items, driverId);
                }
            }
        });
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter(BaseView xView) {
        return new DriverListView(xView);
    }

    @Override
    public void showLoading() {
        if (drivers == null || drivers.size() == 0) {
            ((DriverListView) presenter).showProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("mode")) {
            getIntent().getExtras().getInt("mode");
        }
        if (getIntent().hasExtra("driverID")) {
            driverId = getIntent().getExtras().getInt("driverID");
        }
        if (getIntent().hasExtra("comeFromDashboard")) {
            // Falls back to false when the stored value is missing.
            fromDashboard=getIntent().getExtras().getBoolean("comeFromDashboard",false);
        }
        Logger.debug("is from dashboard :"+fromDashboard);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((DriverListView) presenter).clearDrivers();
        loadDrivers();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(boolean isSuccess) {
        ((DriverListView) presenter).hideProgress();
    }

    public boolean isFromDashboard() {
        return fromDashboard;
    }
}
