/*
 * Shows a zone form for a new or existing zone; the form itself is a ZoneDetailFragment presenter,
 * cast from the inherited presenter field. onCreate reads the optional driver and the zone from
 * intent extras before calling super. New zones go from saveNewZone to createZone, and edited ones
 * from saveExistingZone to updateZone. Both post a ZoneBody through the zone service and write the
 * zone to the local zone dao only after the server succeeds. openZoneMap and onActivityResult send
 * the zone through ZoneMapActivity and back, using request code 1.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.ZoneEntity;
import com.brimebex.connectedcar.screens.ZoneDetailFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.ZoneBody;
import com.brimebex.connectedcar.session.UserSession;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

/**
 * ZoneDetailActivity Class to create and update zones
 */
public class ZoneDetailActivity extends BaseActivity {
    /**
     * Set from the intent in onCreate, then replaced by the zone returned from the map screen.
     */
    private ZoneEntity zone;
    /**
     * Only set when the intent carries a Driver extra; createZone then links the new zone to it.
     */
    private DriverEntity driver;
    int mode = 1;
    /**
     * True only when the intent had a ZoneDetails extra; onBackPressed uses it to turn back into a
     * save.
     */
    private boolean editing = false;

    /**
     * Only zones with a nonzero id, which the server already has, are updated; a built zone with
     * id 0 is skipped. No validation happens here, because onBackPressed validates before calling
     * this.
     */
    public void saveExistingZone() {
        ZoneEntity zone = ((ZoneDetailFragment) presenter).buildZone();
        if (zone.getId() != 0) {
            updateZone(zone);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onResult(boolean isOnline) {

    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new ZoneDetailFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The driver extra is read separately from the zone extras, so it can come with either
        // zone key or with neither.
        if (getIntent().getExtras() != null && getIntent().hasExtra("Driver")) {
            driver = (DriverEntity) getIntent().getExtras().getParcelable("Driver");
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            // ZoneDetails means editing an existing zone, and ZoneDetailsFromMap means a new one;
            // if both are present, ZoneDetails wins. A null parcelable becomes an empty
            // ZoneEntity, so zone is non-null whenever either key exists.
            if (getIntent().hasExtra("ZoneDetails")) {
                editing = true;
                zone = getIntent().getParcelableExtra("ZoneDetails");
                if (zone == null) {
                    zone = new ZoneEntity();
                }
            } else if (getIntent().hasExtra("ZoneDetailsFromMap")) {
                zone = getIntent().getParcelableExtra("ZoneDetailsFromMap");
                if (zone == null) {
                    zone = new ZoneEntity();
                }
            }
        }
        // super.onCreate runs after the fields are set, so the base setup already sees the intent
        // values through getZone and isEditing.
        super.onCreate(savedInstanceState);
    }

    public int getMode() {
        return mode;
    }

    public ZoneEntity getZone() {
        return zone;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Mode 2 makes ZoneMapActivity answer the back press with a ZoneReturn extra, which
     * onActivityResult reads for request code 1.
     */
    public void openZoneMap(ZoneEntity zone) {
        Intent intent = new Intent(ZoneDetailActivity.this, ZoneMapActivity.class);
        intent.putExtra("Zone", zone);
        intent.putExtra("mode", 2);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the map request replaces the zone and pushes it into the form;
        // other results leave the current zone as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            zone = data.getParcelableExtra("ZoneReturn");
            ((ZoneDetailFragment) presenter).setZone(zone);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // When an edited zone has unsaved changes, back saves instead of leaving. Invalid input
        // keeps the user on the screen, and after a valid save updateZone's callbacks close the
        // activity. Unchanged or new zones navigate back normally.
        if (editing && ((ZoneDetailFragment) presenter).isDirty()) {
            if (((ZoneDetailFragment) presenter).validateInput()) {
                saveExistingZone();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void saveNewZone() {
        // Validation runs before buildZone, so invalid input never reaches the service.
        if (!((ZoneDetailFragment) presenter).validateInput()) {
            return;
        }

        ZoneEntity zone = ((ZoneDetailFragment) presenter).buildZone();
        // Id 0 marks a zone the server has not created yet; a zone that already has an id is not
        // sent again.
        if (zone.getId() == 0) {
            createZone(zone);
        }
    }

    private void createZone(ZoneEntity entity) {
        // The driver's numeric id is stored as a string, for example id 42 becomes "42" in
        // driverIds.
        if (driver != null) {
            entity.setDriverIds(String.valueOf(driver.getId()));
        }
        ZoneBody body = new ZoneBody(entity);
        ((ServiceFactory) component).getZoneService().CreateZone(body).setShowProgress(false).enqueue(new ServiceRequest(this, new ProgressView() {

            @Override
            public void showLoading() {
                ((ZoneDetailFragment) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isOnline) {
                ((ZoneDetailFragment) presenter).hideProgress();
            }
        }) {
            // On failure the server message appears as the toolbar title and the screen stays open
            // for another try.
            @Override
            protected void showError(String message, int code) {
                Logger.log("add zone failed ");
                setToolbarTitle(message);
            }

            @Override
            protected void showData(Object object, int code) {
                Logger.log("add zone success ");
                // The locally built entity, not the response object, is inserted, and only after
                // the server accepts it.
                AppDatabase.getInstance(getBaseActivity()).getZoneDao().insert(entity);
                setToolbarTitle(DatabaseTasks.getErrorMessage("ZoneAdded",
                        UserSession.getInstance().getLanguage()));
                androidx.core.app.ActivityCompat.finishAfterTransition(ZoneDetailActivity.this);
            }
        });
    }

    private void updateZone(final ZoneEntity zone) {
        ZoneBody body = new ZoneBody(zone);
        ((ServiceFactory) component).getZoneService().UpdateZone(zone.getId(), body).setShowProgress(false).enqueue(new ServiceRequest(this,new ProgressView() {
            @Override
            public void showLoading() {
                ((ZoneDetailFragment) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isOnline) {
                ((ZoneDetailFragment) presenter).hideProgress();
            }
        }) {
            // On success, mode 6 stores the zone, returns RESULT_OK and finishes; any other mode
            // stores it and finishes with the transition. The extra finish afterwards runs in both
            // cases.
            @Override
            protected void showData(Object object, int code) {
                setToolbarTitle(DatabaseTasks.getErrorMessage("ZoneUpdated",
                        UserSession.getInstance().getLanguage()));
                if(getMode() == 6) {
                    Logger.log("update zone success :MODE_ZONE :" + zone.toString());
                    AppDatabase.getInstance(getBaseActivity()).getZoneDao().update(zone);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }else{
                    Logger.log("update zone success :NOT_MODE_ZONE");
                    AppDatabase.getInstance(getBaseActivity()).getZoneDao().update(zone);
                    androidx.core.app.ActivityCompat.finishAfterTransition(ZoneDetailActivity.this);
                }
                ZoneDetailActivity.this.finish();
            }

            // Even on failure the activity closes; the local dao is not touched, so the stored
            // zone keeps its old values.
            @Override
            protected void showError(String message, int code) {
                Logger.log("update zone failed");
                setToolbarTitle(message);
                ZoneDetailActivity.this.finish();
            }

        });
    }
}
