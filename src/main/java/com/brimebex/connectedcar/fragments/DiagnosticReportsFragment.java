/*
 * Shows the diagnostic screen's vehicle list and one vehicle's report history, passing both to the
 * presenter that createPresenter builds and that each call casts to ReportListFragment.
 * onCreateView calls loadVehicles, which starts a LoadVehiclesTask. Its doInBackground reads every
 * vehicle with its device, documents, events, driver and tracking info. onPostExecute, back on the
 * main thread, hands the DTC-capable ones to showVehicles and clears loadTask.
 * loadDiagnosticHistory sends a paged request through the diagnostic service and routes progress,
 * errors and the returned list to the presenter or showMessage.
 */
package com.brimebex.connectedcar.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.ReportListFragment;
import com.brimebex.connectedcar.responses.GetDiagnosticHistoryResponse;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds vehicles from the local database off the main thread. Only vehicles with a DTC-capable
 * device are shown. Diagnostic history is also loaded through the ReportListFragment presenter.
 */
public class DiagnosticReportsFragment extends DeviceBaseFragment implements ProgressView, PermissionResultListener {

    /**
     * Null when no load is pending; onPostExecute resets it and loadVehicles replaces it, so at
     * most one task is referenced at a time.
     */
    private LoadVehiclesTask loadTask;

    public DiagnosticReportsFragment() {
        // Required empty public constructor
    }

    /**
     * onAttach, onDetach, onStart, onStop and onResume only call the superclass; no load is tied
     * to them.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment receives no menu callbacks, so onOptionsItemSelected
        // would never see the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs again whenever the view is recreated, such as on a return from the
        // back stack, so the vehicle list is read from the database again each time.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // A new load is attempted each time the view is created.
        loadVehicles();

        return v;
    }

    // Cancels a running load, then starts a new one.
    private void loadVehicles() {
        Logger.debug("load vehicles");
        // A finished task clears loadTask in onPostExecute. Example: call 1 starts task A, and
        // call 2, made while A still runs, cancels A and starts task B.
        if (loadTask == null || loadTask.isCancelled()) {
            loadTask = new LoadVehiclesTask();
            loadTask.execute();
        }else {
            // cancel(true) also interrupts the worker thread if it has started; the cancelled
            // task's result never reaches onPostExecute, so only the new task updates the
            // presenter.
            loadTask.cancel(true);
            loadTask = new LoadVehiclesTask();
            loadTask.execute();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation and still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
        }
        final int id = item.getItemId();


        return super.onOptionsItemSelected(item);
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
    public void onResume() {
        super.onResume();
    }









    /**
     * The fragment's own progress callbacks go to the presenter's showProgress and hideProgress.
     */
    @Override
    public void showLoading() {
        ((ReportListFragment) presenter).showProgress();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * Hides progress whether or not the request failed; isError is not consulted.
     */
    @Override
    public void onResult(boolean isError) {
        ((ReportListFragment) presenter).hideProgress();
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Every presenter call in this class casts back to ReportListFragment, so returning
        // another type here would make those casts throw ClassCastException.
        return new ReportListFragment(view);
    }


    /**
     * Page and limit are passed unchanged. The returned list goes to showReports as-is.
     */
    public void loadDiagnosticHistory(int vehicleId, int page, int limit) {
        ((ServiceFactory) service).getDiagnosticService().getDiagnosticHistory(vehicleId, page, limit).enqueue(new ServiceRequest(this, new ProgressView() {
            // The request gets its own ProgressView, which drives the same presenter progress as
            // the fragment's, so the history call shows and hides the same indicator.
            @Override
            public void showLoading() {
                ((ReportListFragment)presenter).showProgress();
            }

            @Override
            public void onResult(boolean isError) {
                ((ReportListFragment)presenter).hideProgress();
            }
        }) {
            @Override
            protected void onError(String message, int status_code) {
                // Only the message is shown; status_code does not change the handling.
                showMessage(message);
            }

            @Override
            protected void showData(Object data, int statusCode) {
                // The cast assumes the diagnostic service answers with
                // GetDiagnosticHistoryResponse; any other type throws ClassCastException here.
                GetDiagnosticHistoryResponse response = (GetDiagnosticHistoryResponse) data;
                // The list is passed on without a null or size check, so an empty page reaches the
                // presenter too.
                ArrayList<ReportHistory>list = response.getList();
                ((ReportListFragment) presenter).showReports(list);
            }
        });
    }

    class LoadVehiclesTask extends AsyncTask<Void, Void, List<VehicleEntity>> {


        @Override
        protected List<VehicleEntity> doInBackground(Void... params) {
            Logger.debug("get vehicles in background");
            // Stops before any database query if already cancelled. For a cancelled task,
            // AsyncTask calls onCancelled instead of onPostExecute.
            if (this.isCancelled()){
                return null;
            }
            // This and the per-vehicle queries below run on the AsyncTask worker thread, which is
            // why they sit in doInBackground rather than in onPostExecute.
            List<VehicleEntity> vehicles = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getAll();
            List<VehicleEntity> valid = new ArrayList<>();

            // A null or empty table yields an empty list rather than null.
            if (vehicles != null && vehicles.size() > 0) {

                for (VehicleEntity vehicle : vehicles) {

                    // Null entries are skipped and never reach the result.
                    if(vehicle != null) {
                        Logger.debug("vehicle name :" + vehicle.getName());
                        // Each vehicle costs five separate lookups. Three vehicles mean 15 queries
                        // plus the initial getAll.
                        List<MaintenanceEventEntity> eventList = AppDatabase.getInstance(getBaseActivity()).getMaintenanceEventDao().getByVehicleId(vehicle.getId());
                        List<DocumentEntity> documentList = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByDeviceId(vehicle.getId());
                        DriverEntity driver = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().findById(vehicle.getId());
                        DeviceEntity device = AppDatabase.getInstance(getBaseActivity()).getTripDao().getById(vehicle.getId());
                        LastTrackingInfoEntity lastTrackingInfo = AppDatabase.getInstance(getBaseActivity()).getLastTrackingInfoDao().findByVehicleId(vehicle.getId());
                        // Vehicles without a device keep no device, so the DTC filter later drops
                        // them.
                        if (device != null) {
                            // A new VehicleDeviceEntity is filled field by field from the
                            // DeviceEntity; the DTC flag copied last is the one onPostExecute
                            // checks, so leaving it out would filter every vehicle away.
                            VehicleDeviceEntity deviceEntity = new VehicleDeviceEntity();
                            deviceEntity.setId(device.getId());
                            deviceEntity.setName(device.getName());
                            deviceEntity.setActivationCode(device.getActivationCode());
                            deviceEntity.setSerialNumber(device.getSerialNumber());

                            deviceEntity.setPassword(device.getPassword());
                            deviceEntity.setUsername(device.getUsername());
                            deviceEntity.setType(device.getType());
                            deviceEntity.setHotSpotAvailable(device.isHotSpotAvailable());
                            deviceEntity.setEnabled(device.isEnabled());
                            deviceEntity.setStartDate(device.getStartDate());
                            deviceEntity.setEndDate(device.getEndDate());
                            deviceEntity.setDevicePlan(device.getDevicePlan());
                            deviceEntity.setDTCSupported(device.isDTCSupported());
                            vehicle.setDevice(deviceEntity);
                            Logger.debug("vehicle device get data:" + vehicle.getDevice().getId() + " setDTCSupported" + deviceEntity.isDTCSupported());
                        }

                        // These are assigned even when a lookup found nothing, so they may be null
                        // or empty.
                        vehicle.setDocumentList(documentList);
                        vehicle.setEventList(eventList);
                        vehicle.setDriver(driver);
                        vehicle.setLastTrackingInfo(lastTrackingInfo);
                        valid.add(vehicle);
                    }
                }
            }
            // This path never returns null; null comes only from the early cancel check, and then
            // onPostExecute does not run.
            return valid;
        }

        @Override
        protected void onPostExecute(List<VehicleEntity> result) {
            Logger.debug("get vehicles task finished");
            List<VehicleEntity> required = new ArrayList<>();
            // If no vehicle qualifies, the presenter receives an empty list. If the database
            // returned none, the presenter is not called at all.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    // Example: vehicle A with a DTC-capable device, B with a device lacking DTC
                    // support and C with no device give showVehicles([A]); the null check keeps C
                    // from throwing.
                    if(result.get(i).getDevice() != null && result.get(i).getDevice().getDTCSupported()){
                            required.add(result.get(i));
                    }
                }

                ((ReportListFragment) presenter).showVehicles(required);

            } else {
                // Only logged; loadTask is still cleared below, so a later load can start.
                Logger.error("no vehicle in data base");
            }
            // Clearing the reference lets the next loadVehicles start a fresh task instead of
            // cancelling.
            loadTask = null;
        }
    }




}
