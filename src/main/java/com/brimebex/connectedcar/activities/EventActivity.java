/*
 * Shows, creates, updates and completes one maintenance event for a vehicle through the event
 * service. Each successful write is copied into the local AppDatabase, and created or updated
 * events are returned to the caller through setResult. onCreate reads mode, vehicleID and either a
 * parcelable event or a MaintenanceEvent id from the extras; onResume fetches the category list
 * again each time. The EventCreateView presenter draws the screen, and its progress view is shown
 * and hidden through showLoading and onResult.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.responses.MaintenanceCategoryResponse;
import com.brimebex.connectedcar.screens.EventCreateView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.EventBody;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

public class EventActivity extends BaseActivity {

    /**
     * Defaults to 1 but is replaced in onCreate whenever extras exist. setMode stores it and
     * rebuilds the options menu.
     */
    private int mode = 1;
    /**
     * Filled from the "Event" extra in mode 0, or by loadEvent. markCompleted and updateEvent both
     * depend on it.
     */
    private MaintenanceEventEntity event;
    private String vehicleName;
    private int vehicleId;
    private int eventId;
    private boolean readOnly = false;

    /**
     * Needs vehicleId, which onCreate sets before calling this. On success it stores the event and
     * its vehicle name, then reapplies the current mode so the options menu is rebuilt.
     */
    private void loadEvent(int eventId)
    {
        ((ServiceFactory)component).getEventService().getEventByEventId(vehicleId, eventId)
                .setShowProgress(false)
                .execute(new ServiceRequest<MaintenanceEventEntity>(this, this) {
                    @Override
                    protected void showError(String message, int code) {

                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(MaintenanceEventEntity event, int code) {

                        EventActivity.this.event = event;
                        vehicleName = event.getVehicleEntity().getName();
                        setMode(mode);
                    }
                });
    }

    /**
     * On a non-null response the event is tagged with this vehicle id, inserted locally, returned
     * as "eventEntity" with RESULT_OK, and the screen closes. The check button is hidden even when
     * the response is null.
     */
    public void createEvent(EventBody eventBody)
    {
        ((ServiceFactory)component).getEventService().createEvent(vehicleId, eventBody)
                .setShowProgress(false)
                .execute(new ServiceRequest<MaintenanceEventEntity>(this, this) {
                    @Override
                    protected void showError(String message, int code) {

                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(MaintenanceEventEntity event, int code) {
                        // The shared progress dialog is closed here only; updateEvent does not
                        // close it.
                        ProgressDialogHelper.dismissProgressDialog();
                        if(event != null)
                        {
                            event.setVehicleId(vehicleId);

                            AppDatabase.getInstance(EventActivity.this).getMaintenanceEventDao().insert(event);

                            Intent data = new Intent();
                            data.putExtra("eventEntity", event);
                            setResult(RESULT_OK, data);
                            setToolbarTitle(getString(R.string.Veh_Evt_lbl_add_event_message));
                            finish();
                        }

                        ((EventCreateView)presenter).getCheckButton().setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Passes null instead of this as the progress view, so this fetch does not report back through
     * onResult. The response goes straight to the presenter to fill the category list.
     */
    public void loadCategories()
    {
        Logger.debug("fetch event categories");
        ((ServiceFactory)component).getEventService().getMaintenanceCategory()
                .setShowProgress(false)
                .execute(new ServiceRequest<MaintenanceCategoryResponse>(this, null) {
                    @Override
                    protected void showError(String message, int code) {
                        Logger.debug("fetch event categories failed");
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(MaintenanceCategoryResponse model, int code) {
                        Logger.debug("fetch event categories success");
                        ((EventCreateView)presenter).populateCategories(model);
                    }
                });
    }

    public MaintenanceEventEntity getEvent()
    {
        return event;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Does nothing when no event is loaded. On success it sets status 2 locally, updates the local
     * database row, and asks the presenter to confirm.
     */
    public void markCompleted()
    {
        if(event != null)
        {
            ((ServiceFactory)component).getEventService().markCompletedEvent(vehicleId, event.getId())
                    .setShowProgress(false)
                    .execute(new ServiceRequest<Object>(this, this) {
                        @Override
                        protected void showError(String message, int code) {
                            Logger.debug("mark completed failed for event " + event.getId() + " of vehicle " + vehicleId);
                            setToolbarTitle(message);
                        }

                        @Override
                        protected void showData(Object model, int code) {
                            Logger.debug("mark completed Success for event " + event.getId() + " of vehicle " + vehicleId);
                            // status 2: completed
                            event.setStatus(2);
                            AppDatabase.getInstance(EventActivity.this).getMaintenanceEventDao().update(event);
                            ((EventCreateView)presenter).confirmCreateEvent();
                        }
                    });
        }
    }

    /**
     * Always returns RESULT_OK with an empty intent, so the caller cannot tell a plain back press
     * from a completed action by result code alone.
     */
    public void closeWithResult()
    {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * invalidateOptionsMenu makes the system rebuild the menu, so its items can follow the new
     * mode.
     */
    public void setMode(int mode)
    {
        this.mode = mode;
        this.invalidateOptionsMenu();
    }

    /**
     * Needs event to be set, because its id is part of the request. A non-null response updates
     * the local row and is returned as "eventEntity" before the screen closes.
     */
    public void updateEvent(EventBody eventBody)
    {
        ((ServiceFactory)component).getEventService().updateEvent(vehicleId, event.getId(), eventBody)
                .setShowProgress(false)
                .execute(new ServiceRequest<MaintenanceEventEntity>(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(MaintenanceEventEntity event, int code) {

                        // This parameter shadows the field, so the field keeps its older copy
                        // while the response is stored and returned.
                        if(event != null)
                        {
                            event.setVehicleId(vehicleId);

                            AppDatabase.getInstance(EventActivity.this).getMaintenanceEventDao().update(event);
                            Intent data = new Intent();
                            data.putExtra("eventEntity", event);
                            setResult(RESULT_OK, data);
                            setToolbarTitle(getString(R.string.Veh_Evt_lbl_event_updated));
                            finish();
                        }

                        ((EventCreateView)presenter).getCheckButton().setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void showLoading() {
        ((EventCreateView)presenter).showProgress();
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new EventCreateView(view);
    }

    @Override
    public void onBackPressed() {

        // Sets the result before super.onBackPressed finishes the activity, so the caller receives
        // RESULT_OK.
        closeWithResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getString(R.string.Veh_Evt_lbl_vehicle_title_view);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is absent, so extras without "mode" take
                // the mode-0 branch and expect an "Event" parcelable.
                mode = extras.getInt("mode");

                if (mode == 0) {
                    vehicleId = extras.getInt("vehicleID");
                    event = extras.getParcelable("Event");
                    ((EventCreateView)presenter).loadEvent(event);
                } else {
                    Logger.debug("new event screen");
                    vehicleId = extras.getInt("vehicleID");
                }
            }
        }
        // Checked regardless of mode. When the fetch succeeds, its result replaces any event taken
        // from the extras.
        if(getIntent().hasExtra("MaintenanceEvent"))
        {
            eventId = getIntent().getExtras().getInt("MaintenanceEvent");
            loadEvent(eventId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Categories are fetched again on every resume, not only on first creation.
        loadCategories();
    }

    @Override
    public void onResult(boolean isError) {
        ((EventCreateView)presenter).hideProgress();
    }
}
