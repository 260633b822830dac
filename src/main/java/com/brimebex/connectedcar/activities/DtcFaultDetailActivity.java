/*
 * Loads every vehicle row from the local AppDatabase on a background AsyncTask, attaches each
 * vehicle's maintenance events, documents, driver and last tracking info, and hands the finished
 * list to the DtcFaultsPage presenter. The load starts from onCreate. The vehicleTask field holds
 * the running task and is cleared when it finishes, so a later call can start a fresh one.
 * Progress is shown and hidden through the presenter.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.DtcFaultsPage;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class DtcFaultDetailActivity extends BaseActivity implements BaseView, ProgressView {

    /**
     * Non-null only while a load is in progress. onPostExecute sets it back to null.
     */
    private VehicleLoadTask vehicleTask;

    /**
     * If a task is held and not yet cancelled, this call cancels it and does not start another. It
     * starts a new task only when none is held or the held one is already cancelled. The call from
     * onCreate finds the field null and starts the load.
     */
    private void loadVehicles() {
        Logger.debug("load vehicles");
        if (vehicleTask != null && !vehicleTask.isCancelled()) {
            vehicleTask.cancel(true);
        } else {
            vehicleTask = new VehicleLoadTask();
            vehicleTask.execute();
        }
    }

    @Override
    public void showLoading() {
        ((DtcFaultsPage) presenter).showProgress();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.alert_list);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView parent) {
        return new DtcFaultsPage(parent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadVehicles();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any open soft keyboard when the screen stops.
        Util.hideSoftKeyboard(this);
    }

    @Override
    public void onResult(boolean isError) {
        ((DtcFaultsPage) presenter).hideProgress();
    }

    /**
     * Inner class, so it reaches the activity for database access and for the presenter.
     */
    class VehicleLoadTask extends AsyncTask<Void, Void, List<VehicleEntity>> {
        @Override
        protected List<VehicleEntity> doInBackground(Void... params) {
            Logger.debug("get vehicles in background");

            // Returns before querying if the task was cancelled early. A cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so this null is never shown.
            if (isCancelled())
                return null;

            List<VehicleEntity> fuelRecords = AppDatabase.getInstance(DtcFaultDetailActivity.this).getFuelDao().getAll();
            List<VehicleEntity> vehicles = new ArrayList<>();
            // A null or empty result gives an empty list, which onPostExecute reports as an error.
            if (fuelRecords != null && fuelRecords.size() > 0) {
                for (VehicleEntity vehicle : fuelRecords) {
                    // Null entries are skipped. Every lookup below uses the vehicle id as its key,
                    // including the driver lookup through the notification DAO.
                    if (vehicle != null) {
                        Logger.debug("vehicle name :"+vehicle.getName());

                        List<MaintenanceEventEntity> eventEntities = AppDatabase.getInstance(DtcFaultDetailActivity.this).getMaintenanceEventDao().getByVehicleId(vehicle.getId());
                        List<DocumentEntity> documentEntities = AppDatabase.getInstance(DtcFaultDetailActivity.this).getDocumentDao().getByDeviceId(vehicle.getId());
                        DriverEntity driverEntity = AppDatabase.getInstance(DtcFaultDetailActivity.this).getNotificationDao().findById(vehicle.getId());
                        AppDatabase.getInstance(DtcFaultDetailActivity.this).getTripDao().getById(vehicle.getId());
                        LastTrackingInfoEntity lastTrackingInfoEntity = AppDatabase.getInstance(DtcFaultDetailActivity.this).getLastTrackingInfoDao().findByVehicleId(vehicle.getId());
                        vehicle.setDocumentList(documentEntities);
                        vehicle.setEventList(eventEntities);
                        vehicle.setDriver(driverEntity);
                        vehicle.setLastTrackingInfo(lastTrackingInfoEntity);
                        vehicles.add(vehicle);
                    }
                }
            }
            return vehicles;
        }

        @Override
        protected void onPostExecute(final List<VehicleEntity> vehicleEntities) {
            Logger.debug("get vehicles task finished");
            // An empty result only logs an error; the presenter is not called and keeps whatever
            // it showed before.
            if (vehicleEntities != null && vehicleEntities.size() > 0) {
                ((DtcFaultsPage) presenter).showVehicles(vehicleEntities);
            }else{
                Logger.error("no vehicle in data base");
            }
            // Cleared whether or not vehicles were found, so a later loadVehicles starts a new
            // task instead of cancelling.
            vehicleTask = null;
        }
    }
}
