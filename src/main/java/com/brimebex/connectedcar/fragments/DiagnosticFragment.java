/*
 * Loads the locally stored vehicles on a background task as soon as the fragment is created,
 * attaches to each vehicle the records looked up by its id, and hands a non-empty result to the
 * FaultsFragment presenter. Separately, loadDiagnosticFaults asks the diagnostic service for one
 * vehicle's fault history and passes the returned list to the same presenter, showing and hiding
 * its progress indicator around the request. Every presenter call casts to FaultsFragment, which
 * holds because createPresenter builds that type.
 */
package com.brimebex.connectedcar.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.responses.GetDiagnosticFaultyResponse;
import com.brimebex.connectedcar.screens.FaultsFragment;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticFragment extends DeviceBaseFragment implements ProgressView, PermissionResultListener {
    /**
     * Non-null from the moment a load starts until its onPostExecute; a cancelled task skips
     * onPostExecute, so the field then keeps pointing at the cancelled task.
     */
    private LoadVehiclesTask loadVehiclesTask;

    /**
     * A call while a load is pending cancels that load and starts nothing. The next call finds a
     * cancelled task and starts a fresh one. With no task, or after a finished task has reset the
     * field, a load starts at once.
     */
    private void loadVehicles() {
        Logger.debug("load vehicles");
        if (loadVehiclesTask != null && !loadVehiclesTask.isCancelled()) {
            loadVehiclesTask.cancel(true);
        } else {
            loadVehiclesTask = new LoadVehiclesTask();
            loadVehiclesTask.execute();
        }
    }

    /**
     * Passes its own ProgressView rather than the fragment, so progress for this request goes
     * straight to the presenter. Errors reach the fragment's showError, and the response's fault
     * list goes to showDtcHistory unchanged.
     */
    public void loadDiagnosticFaults(int vehicleId) {
        ((ServiceFactory) service).getDiagnosticService().getDiagnosticFaults(vehicleId).execute(new ServiceRequest<GetDiagnosticFaultyResponse>(this, new ProgressView() {
            @Override
            public void showLoading() {
                ((FaultsFragment) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isCached) {
                ((FaultsFragment) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String message, int requestCode) {
                DiagnosticFragment.this.showError(message);
            }

            @Override
            protected void showData(GetDiagnosticFaultyResponse data, int request) {
                ArrayList<DtcReportDtcFaultsEntity> wayPoints = data.getList();
                ((FaultsFragment) presenter).showDtcHistory(wayPoints);
            }
        });
    }

    /**
     * loading method
     */
    @Override
    public void showLoading() {
        ((FaultsFragment) presenter).showProgress();
    }

    /**
     * get screen title
     *
     * @return String
     */
    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the options menu callbacks, so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
        // The database load starts at creation, before the view exists; its result reaches the
        // presenter only in onPostExecute on the main thread.
        loadVehicles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers the activity's back handling, and the event still falls through
        // to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResult(boolean isCached) {
        ((FaultsFragment) presenter).hideProgress();
    }

    /**
     * Runs the vehicle and related queries off the main thread, calling getBaseActivity from that
     * thread for each lookup.
     */
    class LoadVehiclesTask extends AsyncTask<Void, Void, List<VehicleEntity>> {
        @Override
        protected List<VehicleEntity> doInBackground(Void... voids) {
            Logger.debug("get vehicles in background");
            // Cancellation is checked only here. A task cancelled after its queries have started
            // still runs them, but its result is discarded.
            if (isCancelled()) return null;
            // Vehicles come from getFuelDao, and every lookup below is keyed by the vehicle's id,
            // including the document, driver and device queries.
            List<VehicleEntity> vehicleEntities = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getAll();
            List<VehicleEntity> entities = new ArrayList<>();
            // A null or empty query result yields an empty list, not null, and onPostExecute
            // treats both the same way.
            if (vehicleEntities != null && vehicleEntities.size() > 0) {

                for (VehicleEntity vehicleEntity : vehicleEntities) {
                    // Null rows are skipped, so the returned list can be shorter than the query
                    // result.
                    if (vehicleEntity != null) {
                        Logger.debug("vehicle name :" + vehicleEntity.getName());
                        List<MaintenanceEventEntity> maintenanceEvents = AppDatabase.getInstance(getBaseActivity()).getMaintenanceEventDao().getByVehicleId(vehicleEntity.getId());
                        List<DocumentEntity> documentEntities = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByDeviceId(vehicleEntity.getId());
                        DriverEntity driverEntityEntity = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().findById(vehicleEntity.getId());
                        DeviceEntity deviceEntity = AppDatabase.getInstance(getBaseActivity()).getTripDao().getById(vehicleEntity.getId());
                        LastTrackingInfoEntity lastTrackingInfoEntity = AppDatabase.getInstance(getBaseActivity()).getLastTrackingInfoDao().findByVehicleId(vehicleEntity.getId());
                        // A stored device is copied field by field into a new VehicleDeviceEntity.
                        // Without one, the vehicle keeps whatever device it came with from the
                        // query.
                        if (deviceEntity != null) {
                            VehicleDeviceEntity vehicleDeviceEntity = new VehicleDeviceEntity();
                            vehicleDeviceEntity.setId(deviceEntity.getId());
                            vehicleDeviceEntity.setName(deviceEntity.getName());
                            vehicleDeviceEntity.setActivationCode(deviceEntity.getActivationCode());
                            vehicleDeviceEntity.setSerialNumber(deviceEntity.getSerialNumber());
                            vehicleDeviceEntity.setPassword(deviceEntity.getPassword());
                            vehicleDeviceEntity.setUsername(deviceEntity.getUsername());
                            vehicleDeviceEntity.setType(deviceEntity.getType());
                            vehicleDeviceEntity.setHotSpotAvailable(deviceEntity.isHotSpotAvailable());
                            vehicleDeviceEntity.setEnabled(deviceEntity.isEnabled());
                            vehicleDeviceEntity.setStartDate(deviceEntity.getStartDate());
                            vehicleDeviceEntity.setEndDate(deviceEntity.getEndDate());
                            vehicleDeviceEntity.setDevicePlan(deviceEntity.getDevicePlan());
                            vehicleEntity.setDevice(vehicleDeviceEntity);
                            Logger.debug("vehicle device get data:" + vehicleEntity.getDevice().getId() + " setDTCSupported" + vehicleDeviceEntity.isDTCSupported());
                        }
                        // These four are set whatever the lookups returned, so a record that was
                        // not found leaves the DAO's result, possibly null, on the vehicle.
                        vehicleEntity.setDocumentList(documentEntities);
                        vehicleEntity.setEventList(maintenanceEvents);
                        vehicleEntity.setDriver(driverEntityEntity);
                        vehicleEntity.setLastTrackingInfo(lastTrackingInfoEntity);
                        entities.add(vehicleEntity);
                    }
                }
            }
            return entities;

        }

        @Override
        protected void onPostExecute(List<VehicleEntity> vehicleEntities) {
            Logger.debug("get vehicles task finished");
            // Only a non-empty list reaches showVehicles; otherwise the presenter is left
            // untouched and a warning is logged.
            if (vehicleEntities != null && vehicleEntities.size() > 0)
                ((FaultsFragment) presenter).showVehicles(vehicleEntities);
            else Logger.warning("no vehicle in data base");
            // Clearing the field lets the next loadVehicles call start a load instead of
            // cancelling one.
            loadVehiclesTask = null;
        }
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Every cast of presenter to FaultsFragment in this class depends on this returning that
        // type.
        return new FaultsFragment(view);
    }
}
