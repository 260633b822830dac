/*
 * Shows the user's vehicles from the local database first and then from the server, copies each
 * server list into the local tables, and handles deleting vehicles and refreshing devices.
 * onResume starts LoadVehiclesTask, whose onPostExecute hands the cached list to the
 * VehicleListView presenter and then calls loadVehiclesFromServer. A server response is shown at
 * once and passed to InsertVehiclesTask, which rebuilds the tables. deleteVehicle calls the server
 * first; on success DeleteVehiclesTask removes the rows, the presenter drops its selected items
 * and fetchDevices rewrites the device table. Each task field points to the latest task of its
 * kind and is set back to null in that task's onPostExecute.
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
import com.brimebex.connectedcar.activities.AddNewVehicleActivity;
import com.brimebex.connectedcar.activities.VehicleProfileActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.VehicleListView;
import com.brimebex.connectedcar.responses.FetchDevicesResponse;
import com.brimebex.connectedcar.responses.FetchVehiclesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Passes itself as the ProgressView of the fetch requests, so the conditional spinner in
 * showLoading and the hide in onResult apply to them; deleteVehicle passes its own ProgressView
 * instead. Every presenter cast in the class relies on createPresenter returning a
 * VehicleListView.
 */
public class VehiclesFragment extends DeviceBaseFragment implements BaseView, ProgressView {

    /**
     * AsyncTask never calls onPostExecute for a cancelled task, so this field can still point to
     * one after cancel; the start methods test isCancelled for that case as well as for null.
     */
    private LoadVehiclesTask loadVehiclesTask;
    /**
     * Holds the insert started from the latest server response; startInsertVehicles cancels it
     * when a newer list arrives before it finishes.
     */
    private InsertVehiclesTask insertVehiclesTask;
    /**
     * Replaced on every startDeleteVehicles call without cancelling the earlier task, so it refers
     * only to the most recent delete.
     */
    private DeleteVehiclesTask deleteVehiclesTask;
    /**
     * Taken from the application in onCreate; onResume sends a screen view through it, so onCreate
     * must have run before the first resume.
     */
    private Tracker tracker;
    /**
     * Last list produced by LoadVehiclesTask: null until the first load finishes, and empty when
     * the database held no vehicles; showLoading reads it.
     */
    private List<VehicleEntity> vehicles;

    /**
     * Called only from LoadVehiclesTask.onPostExecute, so the server request always goes out after
     * the cached list has been handed to the presenter. setCacheable(false) is set on the request;
     * errors show a message and leave the screen and the tables as they were.
     */
    private void loadVehiclesFromServer() {
        ((ServiceFactory) service).getVehicleService().FetchVehicle().setCacheable(false).execute(
                new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        VehiclesFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int RequestCode) {
                        ((VehicleListView) presenter).showVehicles(((FetchVehiclesResponse) data).getList());
                        // The presenter shows the server list at once and storing it runs
                        // afterwards in the background, so the screen can be ahead of the
                        // database.
                        startInsertVehicles(((FetchVehiclesResponse) data).getList());
                    }
                });
    }

    /**
     * Reached only from deleteVehicle's success path, so local rows are removed only after the
     * server has accepted the delete.
     */
    private void startDeleteVehicles(List<String> vehicleIds) {
        Logger.info("delete vehicles method");
        // Unlike inserts, a call while a delete is pending leaves it running and queues a new
        // delete for the ids of that call.
        if (deleteVehiclesTask == null || deleteVehiclesTask.isCancelled()) {
            deleteVehiclesTask = new DeleteVehiclesTask();
            deleteVehiclesTask.execute(vehicleIds);
        } else {
            deleteVehiclesTask = new DeleteVehiclesTask();
            deleteVehiclesTask.execute(vehicleIds);
        }
    }

    /**
     * Runs for every server vehicle list. A null or empty list still starts a task, which then
     * leaves the tables untouched.
     */
    private void startInsertVehicles(List<VehicleEntity> vehicles) {
        Logger.info("insert vehicles method");
        // A call while an insert is still pending cancels that insert and starts a fresh task
        // that stores the new list.
        if (insertVehiclesTask == null || insertVehiclesTask.isCancelled()) {
            insertVehiclesTask = new InsertVehiclesTask();
            // AsyncTask.execute runs tasks one after another on its default serial executor, so
            // this task's reads and writes follow those of any task of this class started earlier.
            insertVehiclesTask.execute(vehicles);
        } else {
            insertVehiclesTask.cancel(true);
            insertVehiclesTask = new InsertVehiclesTask();
            insertVehiclesTask.execute(vehicles);
        }
    }

    /**
     * Called on every resume, so each return to the screen reads the cache again and then
     * refetches from the server.
     */
    private void startLoadVehicles() {
        Logger.info("load vehicles");
        // A call while a load is pending cancels it and starts another in its place.
        if (loadVehiclesTask == null || loadVehiclesTask.isCancelled()) {
            loadVehiclesTask = new LoadVehiclesTask();
            loadVehiclesTask.execute();
        } else {
            loadVehiclesTask.cancel(true);
            loadVehiclesTask = new LoadVehiclesTask();
            loadVehiclesTask.execute();
        }
    }

    /**
     * Opens the add screen with no extras; when the user comes back, onResume reloads the list, so
     * a newly added vehicle shows up then.
     */
    private void openAddVehicle() {
        Intent intent = new Intent(getBaseActivity(), AddNewVehicleActivity.class);
        startActivity(intent);
    }

    /**
     * Called only after a delete finishes. It rewrites the device table through getTripDao and
     * looks up each device's vehicle through getFuelDao, so it must follow the vehicle row removal
     * to link against the reduced table.
     */
    private void fetchDevices(){
        ((ServiceFactory)service).getDeviceService().fetchDevices().setCacheable(false).execute(
                new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        VehiclesFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int RequestCode) {
                        List<DeviceEntity> devices = ((FetchDevicesResponse) data).getList();

                        // The device table is replaced only for a non-empty response. Null entries
                        // in it are skipped.
                        if (devices != null && devices.size() > 0) {
                            // deleteAll runs before the inserts, so devices missing from the
                            // response drop out of the table, while an empty or null response
                            // keeps every old device row.
                            AppDatabase.getInstance(getBaseActivity()).getTripDao().deleteAll();
                            for (DeviceEntity deviceEntity : devices){
                                if (deviceEntity != null){
                                    // Each device is linked to its vehicle through the local
                                    // vehicle table by vehicle id, so the result depends on which
                                    // vehicles are stored at that moment.
                                    deviceEntity.setVehicle(AppDatabase.getInstance(getBaseActivity()).getFuelDao().getById(deviceEntity.getVehicleId()));
                                    AppDatabase.getInstance(getBaseActivity()).getTripDao().insert(deviceEntity);
                                }
                            }

                            Logger.info("insert all devices Dashboard success");
                        }
                    }
                });
    }

    /**
     * Removes one or more vehicles, first on the server and then locally. On an error only a
     * message is shown, and the local rows, the presenter's selection and the device table stay as
     * they were.
     */
    public void deleteVehicle(final String vehicleId) {
        ((ServiceFactory) service).getVehicleService().DeleteVehicle(vehicleId).setCacheable(false).execute(
                new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((VehicleListView) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((VehicleListView) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String message, int errorCode) {
                        VehiclesFragment.this.showErrorMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int requestCode) {
                        // vehicleId may list several ids joined by commas; "7,9" gives ["7", "9"].
                        // Each must be a decimal integer for Integer.parseInt in
                        // DeleteVehiclesTask.
                        List<String> vehicleIds = new ArrayList<>(Arrays.asList(vehicleId.split(",")));
                        startDeleteVehicles(vehicleIds);
                    }
                });
    }

    @Override
    public void showLoading() {
        // The spinner appears only while no cached vehicles are shown.
        if (vehicles == null || vehicles.size() == 0)
            ((VehicleListView) presenter).showProgress();
    }

    /**
     * Uses the same "True" test as startSelectionModeIfPrimary, so adding vehicles and entering
     * selection are allowed for exactly the same users.
     */
    public boolean canAddVehicle() {
        // Only the exact string "True" marks a secondary householder; any other value allows
        // adding vehicles.
        return !UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True");
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Veh_VehLst_lbl_vehicles_title);
    }

    /**
     * The answer comes from the presenter; this fragment keeps no action-mode state of its own.
     */
    public boolean isActionModeActive() {
        return ((VehicleListView) presenter).isActionModeActive();
    }

    @Override
    public boolean isBusy() {
        // Always reports busy, whatever any task is doing.
        return true;
    }

    /**
     * The application object is cast to ConnectedCar, so the host app must use that application
     * class or this cast fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectedCar application = (ConnectedCar) getBaseActivity().getApplication();
        tracker = application.getGlobalTracker();
        tracker.enableAutoActivityTracking(true);
    }

    /**
     * Adds the add-vehicle item; onOptionsItemSelected opens AddNewVehicleActivity when it is
     * chosen.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vehicle_list, menu);
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_add);
    }

    /**
     * The host activity is cast to AppCompatActivity and its support action bar is shown directly,
     * so the host must be an AppCompatActivity with an action bar set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add)
            openAddVehicle();
        // Returns true for every item, so no selection reaches other handlers.
        return true;
    }

    /**
     * Each resume restarts the whole load chain, cache then server, and reports the same screen
     * name through both Util.trackScreenAnalytics and the tracker.
     */
    @Override
    public void onResume() {
        super.onResume();
        startLoadVehicles();

        Util.trackScreenAnalytics(getBaseActivity(), "vehicle_list_screen_android");
        tracker.setScreenName("vehicle_list_screen_android");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    public void startSelectionModeIfPrimary() {
        // Only primary householders may enter action mode.
        if (!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True")) {
            ((VehicleListView) presenter).startSelectionMode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides the spinner whether or not the request succeeded, so a failed fetch also clears it.
     */
    @Override
    public void onResult(boolean success) {
        ((VehicleListView) presenter).hideProgress();
    }

    /**
     * Every presenter cast in this class expects the VehicleListView created here.
     */
    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new VehicleListView(view);
    }

    /**
     * The whole VehicleEntity goes into the intent under the key "Vehicle", so it must be
     * Parcelable or Serializable, and whatever the load attached to it (device, documents, events,
     * driver) travels with it.
     */
    public void openVehicleProfile(VehicleEntity vehicle) {
        if(vehicle.getDevice() != null)
            Logger.info("vehicle device onclick item:" + vehicle.getDevice().getId());
        Intent intent = new Intent(getBaseActivity(), VehicleProfileActivity.class);
        intent.putExtra("Vehicle", vehicle);
        startActivity(intent);
    }

    /**
     * Rebuilds the local tables from one server list on a background thread; the list arrives as
     * params[0].
     */
    class InsertVehiclesTask extends AsyncTask<Object, Void, Void> {
        List<VehicleEntity> vehicles;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.info("insert vehicles in background");

            if (isCancelled())
                return null;

            // The cast is unchecked, so a list holding other element types would fail only when
            // its entries are used in the loop below.
            vehicles = (List<VehicleEntity>) params[0];

            // A null or empty list leaves every table as it was.
            if (vehicles != null && vehicles.size() > 0) {
                // The selected vehicle is read before the vehicle table is wiped so its selection
                // can be carried over to the incoming entry with the same id.
                VehicleEntity v = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getSelected();

                // Documents, events, vehicles and tracking info are cleared and rebuilt from the
                // server list. Drivers and devices are not cleared, only re-linked below.
                AppDatabase.getInstance(getBaseActivity()).getDocumentDao().clearAll();
                AppDatabase.getInstance(getBaseActivity()).getMaintenanceEventDao().deleteAll();
                AppDatabase.getInstance(getBaseActivity()).getFuelDao().deleteAll();
                AppDatabase.getInstance(getBaseActivity()).getLastTrackingInfoDao().deleteAllExceptForVehicle();
                for (VehicleEntity vehicle : vehicles) {
                    if (vehicle != null) {
                        // keep the previously selected vehicle selected
                        if (v != null && (vehicle.getId() == v.getId())) {
                            vehicle.setSelected(1);
                        }

                        List<DocumentEntity> documents = vehicle.getDocumentList();
                        List<MaintenanceEventEntity> events = vehicle.getEventList();

                        DriverEntity driver = vehicle.getDriver();
                        if (driver != null){
                            // Only a driver already stored locally is re-linked to this vehicle; a
                            // driver missing from the table is not inserted.
                            DriverEntity driverEntity = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().getDriverById(driver.getId());
                            if (driverEntity != null)
                            {
                                // The driver row is updated in place with the new vehicle id, so a
                                // driver moved between vehicles on the server follows the move
                                // locally.
                                driverEntity.setVehicleId(vehicle.getId());
                                AppDatabase.getInstance(getBaseActivity()).getNotificationDao().update(driverEntity);
                            }
                        }
                        VehicleDeviceEntity vehicleDevice = vehicle.getDevice();
                        if (vehicleDevice != null) {
                            // Likewise, only an existing device row gets the vehicle id; no device
                            // is inserted here.
                            DeviceEntity deviceEntity = AppDatabase.getInstance(getBaseActivity()).getTripDao().getByDeviceId(vehicleDevice.getId());
                            if (deviceEntity != null) {
                                deviceEntity.setVehicleId(vehicle.getId());
                                AppDatabase.getInstance(getBaseActivity()).getTripDao().update(deviceEntity);
                            }
                        }
                        LastTrackingInfoEntity lastTrackingInfo = vehicle.getLastTrackingInfo();
                        if (lastTrackingInfo != null) {
                            // Tracking info, documents and events live in their own tables, so
                            // each gets the owning vehicle's id before insert.
                            lastTrackingInfo.setVehicleId(vehicle.getId());
                            AppDatabase.getInstance(getBaseActivity()).getLastTrackingInfoDao().insert(lastTrackingInfo);
                        }

                        if (documents != null && documents.size() > 0) {
                            for (DocumentEntity doc : documents) {
                                doc.setVehicleId(vehicle.getId());
                                AppDatabase.getInstance(getBaseActivity()).getDocumentDao().insert(doc);
                            }
                        }

                        if(events !=null && events.size() > 0){
                            for (MaintenanceEventEntity event : events){
                                event.setVehicleId(vehicle.getId());
                                AppDatabase.getInstance(getBaseActivity()).getMaintenanceEventDao().insert(event);
                            }
                        }
                    }
                }
                // Inserted after the loop so the stored rows carry the selection flag set above.
                AppDatabase.getInstance(getBaseActivity()).getFuelDao().insertAll(vehicles);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.info("insert vehicles task finished");
            // Cleared so the next server response starts a new insert instead of cancelling this
            // finished one.
            insertVehiclesTask = null;
        }
    }

    /**
     * Reads the cached vehicles off the main thread, completes each from the related tables, and
     * in onPostExecute hands them to the presenter and starts the server fetch.
     */
    class LoadVehiclesTask extends AsyncTask<Void, Void, List<VehicleEntity>> {

        @Override
        protected List<VehicleEntity> doInBackground(Void... params) {
            Logger.info("get vehicles in background");
            if (isCancelled())
                return null;
            // Each vehicle is rebuilt from the related tables keyed by its id, since the stored
            // vehicle row does not carry documents, events, driver or device.
            List<VehicleEntity> vehicles = AppDatabase.getInstance(getBaseActivity()).getFuelDao().getAll();
            List<VehicleEntity> newVehicles = new ArrayList<>();
            if (vehicles != null && vehicles.size() > 0) {
                for (VehicleEntity vehicle : vehicles) {
                    if (vehicle != null) {
                        Logger.info("vehicle name :" + vehicle.getName());
                        List<MaintenanceEventEntity> events = AppDatabase.getInstance(getBaseActivity()).getMaintenanceEventDao().getByVehicleId(vehicle.getId());
                        List<DocumentEntity> documents = AppDatabase.getInstance(getBaseActivity()).getDocumentDao().getByDeviceId(vehicle.getId());
                        DriverEntity driverEntity = AppDatabase.getInstance(getBaseActivity()).getNotificationDao().findById(vehicle.getId());
                        DeviceEntity deviceEntity = AppDatabase.getInstance(getBaseActivity()).getTripDao().getById(vehicle.getId());
                        if (deviceEntity != null) {
                            // The device table row is copied field by field into the
                            // VehicleDeviceEntity form that the vehicle holds.
                            VehicleDeviceEntity vehicledeviceEntity = new VehicleDeviceEntity();
                            vehicledeviceEntity.setId(deviceEntity.getId());
                            vehicledeviceEntity.setName(deviceEntity.getName());
                            vehicledeviceEntity.setActivationCode(deviceEntity.getActivationCode());
                            vehicledeviceEntity.setSerialNumber(deviceEntity.getSerialNumber());
                            vehicledeviceEntity.setPassword(deviceEntity.getPassword());
                            vehicledeviceEntity.setUsername(deviceEntity.getUsername());
                            vehicledeviceEntity.setType(deviceEntity.getType());
                            vehicledeviceEntity.setHotSpotAvailable(deviceEntity.isHotSpotAvailable());
                            vehicledeviceEntity.setEnabled(deviceEntity.isEnabled());
                            vehicledeviceEntity.setStartDate(deviceEntity.getStartDate());
                            vehicledeviceEntity.setEndDate(deviceEntity.getEndDate());
                            vehicledeviceEntity.setDevicePlan(deviceEntity.getDevicePlan());
                            vehicle.setDevice(vehicledeviceEntity);
                            Logger.info("vehicle device get data:" + vehicle.getDevice().getId());
                        }
                        // Unlike the device, which is set only when a row is found, documents,
                        // events and driver are always overwritten, so a vehicle with no stored
                        // driver ends up with a null driver.
                        vehicle.setDocumentList(documents);
                        vehicle.setEventList(events);
                        vehicle.setDriver(driverEntity);
                        newVehicles.add(vehicle);
                    }
                }
            }
            // An empty database yields an empty list, not null. Null comes back only when the task
            // was cancelled before reading.
            return newVehicles;
        }

        @Override
        protected void onPostExecute(List<VehicleEntity> result) {
            Logger.info("get vehicles task finished");
            // Stored for showLoading, which shows the spinner only when this is empty.
            vehicles = result;
            // An empty result leaves whatever the presenter already shows in place rather than
            // clearing it.
            if (result != null && result.size() > 0) {
                ((VehicleListView) presenter).showVehicles(result);
            } else {
                Logger.error("no vehicle in data base");
            }

            // The server fetch runs whether or not the cache held vehicles.
            loadVehiclesFromServer();
            // Cleared after the server request is issued, so the next startLoadVehicles starts a
            // new task instead of cancelling this finished one.
            loadVehiclesTask = null;
        }
    }

    /**
     * Removes local vehicle rows for the given ids, then on the main thread updates the presenter
     * and refreshes the devices.
     */
    private class DeleteVehiclesTask extends AsyncTask<Object, Void, Void> {
        List<String> vehicleIds;

        @Override
        protected Void doInBackground(Object... params) {
            Logger.info("delete vehicles in background");
            if (isCancelled())
                return null;

            // The ids arrive as strings and are parsed one by one below; "7,9" from deleteVehicle
            // gives two deletes, for 7 and for 9.
            vehicleIds = (List<String>) params[0];

            if (vehicleIds != null && vehicleIds.size() > 0) {
                for (int i = 0; i < vehicleIds.size(); i++) {
                    // Only the vehicle rows are removed here.
                    AppDatabase.getInstance(getBaseActivity()).getFuelDao().deleteByDeviceId(Integer.parseInt(vehicleIds.get(i)));
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            Logger.info("delete vehicles task finished");

            ((VehicleListView) presenter).removeSelectedVehicles();
            // After the presenter drops the selected vehicles, the device list is refetched so
            // devices are linked against the reduced vehicle table.
            fetchDevices();
            deleteVehiclesTask = null;
        }
    }
}
