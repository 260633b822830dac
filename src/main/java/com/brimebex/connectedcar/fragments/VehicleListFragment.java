/*
 * Lists the vehicles that can be inspected and starts an inspection for one of them. Each view
 * build runs LoadVehiclesTask, which reads every stored vehicle and its related records off the
 * main thread. It then keeps only vehicles whose device supports DTC and hands them to the
 * InspectFragment presenter. startVehicleInspection asks the diagnostic service to start and, on
 * success, has the presenter run connectStomp for that vehicle, posting "disable" and "enable"
 * strings on EventBus around the request. EventBus registration lasts from onStart to onDestroy,
 * and the shared client is disconnected on detach.
 */
package com.brimebex.connectedcar.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.InspectFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.StartInspectionBody;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleListFragment extends DeviceBaseFragment implements ProgressView, PermissionResultListener {

    /**
     * The running load, or null once a load has finished; loadVehicles uses it to cancel a load
     * still in progress.
     */
    private LoadVehiclesTask loadTask;

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new InspectFragment(view);
    }

    private void loadVehicles() {
        Logger.log("load vehicles");
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest load
        // updates the presenter.
        if(loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
        loadTask = new LoadVehiclesTask();
        loadTask.execute();
    }

    /**
     * No result data is passed on; success only triggers connectStomp with this activity and the
     * vehicle id.
     */
    public void startVehicleInspection(final int vehicleId) {
        ((ServiceFactory) service).getDiagnosticService().startInspection(new StartInspectionBody(vehicleId)).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void showLoading() {
                // Posted before the request starts. An error posts "enable" to undo it, while
                // success posts nothing.
                EventBus.getDefault().post("disable");
                ((InspectFragment) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isError) {

            }
        }) {
            @Override
            protected void showError(String message, int errorCode) {
                EventBus.getDefault().post("enable");
                ((InspectFragment) presenter).hideProgress();
                showMessage(message);
            }

            @Override
            protected void showData(Object object, int callCode) {
                ((InspectFragment) presenter).connectStomp(getBaseActivity(), vehicleId);
            }
        });
    }

    @Override
    public void showLoading() {
        ((InspectFragment) presenter).showProgress();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadVehicles();
        return view;
    }

    /**
     * Unregisters at destroy rather than at stop, so events keep arriving while the fragment is
     * stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The client is shared statically through InspectFragment, and detaching closes it only if
        // it is connected.
        if(InspectFragment.getStompClient() != null && InspectFragment.getStompClient().isConnected())
            InspectFragment.getStompClient().disconnect();
    }

    /**
     * Receives boolean events on the main thread and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(boolean enable) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((InspectFragment)presenter).setReport(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second register, which EventBus rejects, when onStart runs again
        // after a stop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResult(boolean isError) {
        ((InspectFragment) presenter).hideProgress();
    }

    /**
     * Returns null only when cancelled before it starts; otherwise it returns a list, which is
     * empty when no vehicles are stored. Null entries from the vehicle query are skipped.
     */
    class LoadVehiclesTask extends AsyncTask<Void, Void, List<VehicleEntity>> {
        @Override
        protected List<VehicleEntity> doInBackground(Void... params) {
            Logger.log("get vehicles in background");
            // Cancellation is checked only once, here; a cancel after this point lets all the
            // queries finish.
            if (isCancelled())
                return null;

            List<VehicleEntity> vehicles = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getAll();
            List<VehicleEntity> vehicleEntities = new ArrayList<>();
            if (vehicles != null && vehicles.size() > 0) {
                for (VehicleEntity vehicle : vehicles) {
                    if (vehicle != null) {
                        Logger.log("vehicle name :" + vehicle.getName());
                        // Each related record is looked up by the vehicle id, so every vehicle
                        // costs five more queries.
                        List<MaintenanceEventEntity> eventList = AppDatabase.getInstance(getBaseActivity()).getMaintenanceEventDao().getByVehicleId(vehicle.getId());
                        List<DocumentEntity> documents = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByDeviceId(vehicle.getId());
                        DriverEntity driver = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().findById(vehicle.getId());
                        DeviceEntity device = AppDatabase.getInstance(getBaseActivity()).getTripDao().getById(vehicle.getId());
                        LastTrackingInfoEntity entity = AppDatabase.getInstance(getBaseActivity()).getLastTrackingInfoDao().findByVehicleId(vehicle.getId());
                        // The stored device is copied field by field into the vehicle's own device
                        // type. The DTC flag copied here decides the filtering in onPostExecute.
                        if (device != null) {
                            VehicleDeviceEntity dev = new VehicleDeviceEntity();
                            dev.setId(device.getId());
                            dev.setName(device.getName());
                            dev.setActivationCode(device.getActivationCode());
                            dev.setSerialNumber(device.getSerialNumber());
                            dev.setPassword(device.getPassword());
                            dev.setUsername(device.getUsername());
                            dev.setType(device.getType());
                            dev.setHotSpotAvailable(device.isHotSpotAvailable());
                            dev.setEnabled(device.isEnabled());
                            dev.setStartDate(device.getStartDate());
                            dev.setEndDate(device.getEndDate());
                            dev.setDevicePlan(device.getDevicePlan());
                            dev.setDTCSupported(device.isDTCSupported());

                            vehicle.setDevice(dev);
                            Logger.log("vehicle device get data:" + vehicle.getDevice().getId() + " setDTCSupported" + dev.isDTCSupported());

                        }
                        vehicle.setDocumentList(documents);
                        vehicle.setEventList(eventList);
                        vehicle.setDriver(driver);
                        vehicle.setLastTrackingInfo(entity);
                        vehicleEntities.add(vehicle);

                    }
                }
            }
            return vehicleEntities;
        }

        @Override
        protected void onPostExecute(List<VehicleEntity> vehicles) {
            Logger.log("get vehicles task finished");
            List<VehicleEntity> list = new ArrayList<>();
            // A null or empty result leaves the presenter's earlier list untouched and only logs a
            // warning. A non-empty result with no DTC-capable vehicle sends an empty list.
            if (vehicles != null && vehicles.size() > 0) {
                // Only vehicles whose device supports DTC can be inspected
                for(int vehicle=0;vehicle<vehicles.size();vehicle++){
                    if(vehicles.get(vehicle).getDevice()!=null && vehicles.get(vehicle).getDevice().getDTCSupported() == true)
                    list.add(vehicles.get(vehicle));
                }

                ((InspectFragment) presenter).setVehicles(list);
            } else Logger.warn("no vehicle in data base");

            // Cleared so the next loadVehicles has nothing to cancel.
            loadTask = null;
        }
    }
}
