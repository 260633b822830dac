/*
 * Edits one vehicle's profile: its details, documents, maintenance events, driver and device.
 * onCreate takes the parcelled vehicle and fills in its documents and events from the local
 * database before the VehicleProfileFragment presenter is built. Each edit enqueues a non-cached
 * service call with its own ProgressView that drives the presenter's progress. On success the
 * presenter is updated first and then the local database rows, so the cache changes only after the
 * server accepts the change. Errors appear as the toolbar title. Results from child screens are
 * routed to the presenter or trigger a reload of the events.
 */
package com.brimebex.connectedcar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.documents.DocumentDelegate;
import com.brimebex.connectedcar.maintenance.MaintenanceEventAdapter;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DocumentEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.VehicleProfileFragment;
import com.brimebex.connectedcar.responses.MaintenanceEventListResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.CreateVehicleBody;
import com.brimebex.connectedcar.service.body.DocumentBody;
import com.brimebex.connectedcar.service.body.UpdateDocumentBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceNotificationHub;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class VehicleProfileActivity extends BaseActivity implements DocumentDelegate.DocumentListener, MaintenanceEventAdapter.EventClickListener {
    /**
     * Set in onCreate only when the intent has a "Vehicle" extra. Every service call here reads
     * its id.
     */
    private VehicleEntity vehicle;

    /**
     * Deletes the event on the server. On success it removes the event from the presenter's list
     * and then from the local table; on failure neither is changed.
     */
    private void deleteEvent(final MaintenanceEventEntity maintenanceEventEntity) {
        ((ServiceFactory) super.component).getEventService().deleteEvent(this.vehicle.getId(), maintenanceEventEntity.getId()).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void onResult(final boolean b) {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }

            @Override
            public void showLoading() {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showProgress();
            }
        }) {
            @Override
            protected void showData(final Object o, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(VehicleProfileActivity.this.getString(R.string.Veh_VehPrf_lbl_delete_event_message));
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).removeEvent(maintenanceEventEntity);
                VehicleProfileActivity.this.getBaseActivity();
                AppDatabase.getInstance(VehicleProfileActivity.this).getMaintenanceEventDao().delete(maintenanceEventEntity);
            }

            @Override
            protected void showError(final String s, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(s);
            }
        });
    }

    /**
     * Same flow as deleteEvent, but for a document: server delete first, then the presenter list,
     * then the local document row.
     */
    private void deleteDocument(final DocumentEntity documentEntity) {
        ((ServiceFactory) super.component).getVehicleDocumentService().DeleteDocument(this.vehicle.getId(), documentEntity.getId()).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void onResult(final boolean b) {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }

            @Override
            public void showLoading() {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showProgress();
            }
        }) {
            @Override
            protected void showData(final Object o, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(VehicleProfileActivity.this.getString(R.string.Veh_UsrPrf_lbl_document_deleted));
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).onDocumentRemoved(documentEntity);
                VehicleProfileActivity.this.getBaseActivity();
                AppDatabase.getInstance(VehicleProfileActivity.this).getDocumentDao().delete(documentEntity);
            }

            @Override
            protected void showError(final String s, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(s);
            }
        });
    }

    /**
     * Adds a document on the server. The success message is looked up through DatabaseTasks under
     * the "DocumentAdded" key in the session language.
     */
    public void addDocument(final DocumentBody body) {
        ((ServiceFactory) super.component).getVehicleDocumentService().AddDocument(this.vehicle.getId(), body).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void onResult(final boolean b) {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }

            @Override
            public void showLoading() {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showProgress();
            }
        }) {
            @Override
            protected void showData(final Object o, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(DatabaseTasks.getErrorMessage("DocumentAdded", UserSession.getInstance().getLanguage()));
                final VehicleProfileFragment fragment = (VehicleProfileFragment) VehicleProfileActivity.this.presenter;
                // The server's reply becomes the document entity that is shown and then stored.
                final DocumentEntity documentEntity = (DocumentEntity) o;
                fragment.onDocumentAddSuccess(documentEntity);
                // The vehicle id is set after the presenter receives the entity but before the
                // insert, so the stored row is tied to this vehicle. The presenter holds the same
                // object, so it sees the id too.
                documentEntity.setVehicleId(VehicleProfileActivity.this.vehicle.getId());
                VehicleProfileActivity.this.getBaseActivity();
                AppDatabase.getInstance(VehicleProfileActivity.this).getDocumentDao().insert(documentEntity);
            }

            @Override
            protected void showError(final String s, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(s);
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).onDocumentAddError(s);
            }
        });
    }

    /**
     * Updates a document on the server. On success it logs the reply, shows a confirmation,
     * refreshes the presenter, and then updates the local row with this vehicle's id attached.
     */
    public void updateDocument(final UpdateDocumentBody body) {
        ((ServiceFactory) super.component).getVehicleDocumentService().UpdateDocument(this.vehicle.getId(), body).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void onResult(final boolean b) {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }

            @Override
            public void showLoading() {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showProgress();
            }
        }) {
            @Override
            protected void showData(final Object o, final int n) {
                final DocumentEntity documentEntity = (DocumentEntity) o;
                Logger.log("update document success :" + documentEntity.toString());
                VehicleProfileActivity.this.setToolbarTitle(VehicleProfileActivity.this.getString(R.string.Veh_DocMod_lbl_document_updated));
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).onDocumentUpdateSuccess(documentEntity);
                VehicleProfileActivity.this.getBaseActivity();
                documentEntity.setVehicleId(VehicleProfileActivity.this.vehicle.getId());
                AppDatabase.getInstance(VehicleProfileActivity.this).getDocumentDao().update(documentEntity);
            }

            @Override
            protected void showError(final String s, final int n) {
                VehicleProfileActivity.this.setToolbarTitle(s);
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).onDocumentUpdateError(s);
            }
        });
    }

    @Override
    public void onEventLongClick(final MaintenanceEventEntity maintenanceEventEntity) {
        // A long press on an event asks for confirmation before anything is deleted.
        this.confirmDeleteEvent(maintenanceEventEntity);
    }

    @Override
    public void onDocumentClicked(DocumentEntity documentEntity) {
        ((VehicleProfileFragment) presenter).openDocument(documentEntity);
    }

    /**
     * The positive button runs deleteEvent and then dismisses the dialog. The negative button only
     * dismisses it.
     */
    public void confirmDeleteEvent(final MaintenanceEventEntity maintenanceEventEntity) {
        this.getBaseActivity();
        Util.confirmDelete(this, this.getString(R.string.Gen_Gen_lbl_delete_content), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                VehicleProfileActivity.this.deleteEvent(maintenanceEventEntity);
                dialogInterface.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        }, true);
    }

    /**
     * Reloads the maintenance events from the server. Its ProgressView's onResult is empty, so
     * showData and showError hide the progress themselves.
     */
    public void fetchEvents() {
        ((ServiceFactory) super.component).getEventService().getEvents(this.vehicle.getId()).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void onResult(final boolean b) {
            }

            @Override
            public void showLoading() {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showProgress();
            }
        }) {
            @Override
            protected void showData(final Object o, final int n) {
                Logger.log("fetch events list success");
                final ArrayList<MaintenanceEventEntity> maintenanceEvents = ((MaintenanceEventListResponse) o).getList();
                final ArrayList<MaintenanceEventEntity> showEvents = new ArrayList<>();
                // A null or empty list skips showEvents, so the presenter keeps whatever it
                // already shows; the progress is still hidden below.
                if (maintenanceEvents != null && maintenanceEvents.size() > 0) {
                    for (final MaintenanceEventEntity e : maintenanceEvents) {
                        // Only non-null events that are not completed are shown. For example, a
                        // reply of three events, one completed and one null, shows one event.
                        if (e != null && !e.isCompleted()) {
                            showEvents.add(e);
                        }
                    }
                    ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showEvents(showEvents);
                }
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }

            @Override
            protected void showError(final String s, final int n) {
                Logger.log("fetch events list failed");
                VehicleProfileActivity.this.setToolbarTitle(s);
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }
        });
    }

    /**
     * Returns null when the activity was started without a "Vehicle" extra.
     */
    public VehicleEntity getVehicle() {
        Logger.log("vehicle from dashboard getVehicle:" + this.vehicle);
        return this.vehicle;
    }

    /**
     * Left empty because each request in this class passes its own ProgressView, and those drive
     * the presenter's progress.
     */
    @Override
    public void onResult(final boolean b) {
    }

    @Override
    public void showLoading() {
    }

    /**
     * Saves the edited vehicle on the server. On success it brings the local vehicle, driver and
     * device rows into line with the reply, then shows a confirmation and closes the screen.
     */
    public void updateVehicle(final CreateVehicleBody body) {
        ((ServiceFactory) super.component).getVehicleService().UpdateVehicle(this.vehicle.getId(), body).setCacheable(false).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void onResult(final boolean b) {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).hideProgress();
            }

            @Override
            public void showLoading() {
                ((VehicleProfileFragment) VehicleProfileActivity.this.presenter).showProgress();
            }
        }) {
            @Override
            protected void showData(final Object o, final int n) {
                final VehicleEntity vehicle = (VehicleEntity) o;
                if (vehicle != null) {
                    Logger.log("update vehicle success");
                    VehicleProfileActivity.this.getBaseActivity();
                    // The locally selected vehicle is read before the update so its selected flag
                    // can be carried over. Without this, writing the server copy would drop the
                    // selection.
                    final VehicleEntity selectedVehicle = AppDatabase.getInstance(VehicleProfileActivity.this).getFuelDao().getSelected();
                    if (selectedVehicle != null && vehicle.getId() == selectedVehicle.getId()) {
                        vehicle.setSelected(1);
                    }
                    AppDatabase.getInstance(VehicleProfileActivity.this).getFuelDao().update(vehicle);
                    final DriverEntity driver = vehicle.getDriver();
                    // driverByVehicleId is the driver row currently found for this vehicle's id.
                    // driverById is the row of the driver named in the reply.
                    final DriverEntity driverByVehicleId = AppDatabase.getInstance(VehicleProfileActivity.this).getNotificationDao().findById(vehicle.getId());
                    if (driver != null) {
                        final DriverEntity driverById = AppDatabase.getInstance(VehicleProfileActivity.this).getNotificationDao().getDriverById(driver.getId());
                        if (driverById != null) {
                            if (driverByVehicleId != null) {
                                // The row found for this vehicle takes over the vehicle id held by
                                // the reply's driver. For example, if that driver's row holds
                                // vehicle 20, the row found for this vehicle is set to 20.
                                driverByVehicleId.setVehicleId(driverById.getVehicleId());
                                AppDatabase.getInstance(VehicleProfileActivity.this).getNotificationDao().update(driverByVehicleId);
                            }
                            // This vehicle's id and the reply driver's id are passed on only when
                            // that driver already exists locally.
                            AppDatabase.getInstance(VehicleProfileActivity.this).getNotificationDao().updateVehicleId(VehicleProfileActivity.this.vehicle.getId(), driver.getId());
                        }
                    }
                    final VehicleDeviceEntity device = vehicle.getDevice();
                    if (device != null) {
                        final DeviceEntity deviceById = AppDatabase.getInstance(VehicleProfileActivity.this).getTripDao().getByDeviceId(device.getId());
                        // deviceByVehicleId is the device row currently found for this vehicle.
                        // deviceById is the row of the device named in the reply.
                        final DeviceEntity deviceByVehicleId = AppDatabase.getInstance(VehicleProfileActivity.this).getTripDao().getById(vehicle.getId());
                        // The old link is cleared before the new one is set. If both lookups
                        // return the same row, the later update wins and the row stays linked to
                        // the vehicle.
                        if (deviceByVehicleId != null) {
                            deviceByVehicleId.setVehicle(null);
                            AppDatabase.getInstance(VehicleProfileActivity.this).getTripDao().update(deviceByVehicleId);
                        }
                        if (deviceById != null) {
                            deviceById.setVehicle(vehicle);
                            AppDatabase.getInstance(VehicleProfileActivity.this).getTripDao().update(deviceById);
                        }
                    }
                }
                // Runs for any successful reply, even a null vehicle, so the screen always closes
                // after a save goes through.
                VehicleProfileActivity.this.setToolbarTitle(VehicleProfileActivity.this.getString(R.string.Veh_VehPrf_lbl_vehicle_updated));
                VehicleProfileActivity.this.getBaseActivity();
                VehicleProfileActivity.this.finish();
            }

            @Override
            protected void showError(final String s, final int n) {
                Logger.log("vehicle updated failed :" + s);
                VehicleProfileActivity.this.setToolbarTitle(s);
            }
        });
    }

    /**
     * Starts the ServiceNotificationHub service; onCreate calls this each time the activity is
     * created.
     */
    public void startNotificationHub() {
        this.getBaseActivity();
        final Intent intent = new Intent(this, ServiceNotificationHub.class);
        this.getBaseActivity();
        this.startService(intent);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public void onDocumentLongClicked(final DocumentEntity documentEntity) {
        // Confirms before deleting a document. The positive button relies on AlertDialog closing
        // itself when a button is pressed.
        this.getBaseActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.Gen_Gen_lbl_delete_content);
        builder.setPositiveButton(R.string.Gen_Gen_lbl_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                VehicleProfileActivity.this.deleteDocument(documentEntity);
            }
        });
        builder.setNegativeButton(R.string.Gen_Gen_lbl_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected BasePresenter createPresenter(final BaseView baseView) {
        return new VehicleProfileFragment(baseView);
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        // -1 is Activity.RESULT_OK. Cancelled or failed child screens are ignored completely.
        if (n2 != -1) {
            return;
        }
        // The presenter's active fragment, if any, gets the result first; then the request code
        // picks the activity's own handling.
        if (((VehicleProfileFragment) super.presenter).getActiveFragment() != null) {
            ((VehicleProfileFragment) super.presenter).getActiveFragment().onActivityResult(n, n2, intent);
        }
        switch (n) {
            case 203: {
                ((VehicleProfileFragment) super.presenter).handleActivityResult(intent, 203);
                break;
            }
            // Codes 6, 7 and 8 all reload the event list from the server.
            case 8:
            case 6:
            case 7: {
                this.fetchEvents();
                break;
            }
            case 1023: {
                ((VehicleProfileFragment) super.presenter).handleActivityResult(intent, 1023);
                break;
            }
            case 1022: {
                ((VehicleProfileFragment) super.presenter).handleActivityResult(intent, 1022);
                break;
            }
            case 2: {
                // The device is nested: a Bundle is stored under "extra", and the device is stored
                // under "extra" inside it.
                final DeviceEntity device = (DeviceEntity) ((Bundle) intent.getParcelableExtra("extra")).getParcelable("extra");
                ((VehicleProfileFragment) super.presenter).setDevice(device);
                break;
            }
            case 1: {
                // The driver is read directly from the intent extras under "extra".
                final DriverEntity driver = (DriverEntity) intent.getExtras().getParcelable("extra");
                ((VehicleProfileFragment) super.presenter).setDriver(driver);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("vehicle profile back pressed");
        // With unsaved changes, back triggers a save instead of leaving. The screen stays open
        // until something finishes it; updateVehicle does this on success.
        if (((VehicleProfileFragment) super.presenter).isChanged()) {
            ((VehicleProfileFragment) super.presenter).saveVehicle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Both lists start empty, so the size checks below are safe when there is no vehicle
        // extra.
        List<DocumentEntity> list = new ArrayList<>();
        List<MaintenanceEventEntity> maintenanceEvents = new ArrayList<>();
        // The vehicle and its cached lists are set up before super.onCreate, which builds the
        // presenter.
        if (this.getIntent().hasExtra("Vehicle")) {
            this.vehicle = (VehicleEntity) this.getIntent().getParcelableExtra("Vehicle");

            list = AppDatabase.getInstance(this.getApplicationContext()).getDocumentDao().getByDeviceId(this.vehicle.getId());
            maintenanceEvents = AppDatabase.getInstance(this.getApplicationContext()).getMaintenanceEventDao().getByVehicleId(this.vehicle.getId());
            // Cached lists replace the vehicle's own lists only when they are non-empty. Otherwise
            // the parcelled lists are kept.
            if (list.size() > 0) {
                this.vehicle.setDocumentList(list);
            }
            if (maintenanceEvents.size() > 0) {
                this.vehicle.setEventList(maintenanceEvents);
            }
        }
        super.onCreate(bundle);
        this.startNotificationHub();
        Util.hideKeyboard(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_vehicle_profile, menu);
        // The save item is hidden; saving happens through the back button instead.
        menu.findItem(R.id.action_save).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_history) {
            // Opens the history screen with the same "Vehicle" extra, which VehicleHistoryActivity
            // reads in its onCreate.
            this.startActivity(new Intent(this, VehicleHistoryActivity.class).putExtra("Vehicle", this.vehicle));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
