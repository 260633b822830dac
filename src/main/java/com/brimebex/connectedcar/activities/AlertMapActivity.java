/*
 * Shows a dashboard alert or a trip history event on a map through an AlertMapFragment presenter,
 * which reads the item back through the getters. onCreate takes the item from the intent before
 * super.onCreate runs. The loading and result callbacks map to the fragment's refresh and release.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.entities.TripEvents;
import com.brimebex.connectedcar.screens.AlertMapFragment;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;

public class AlertMapActivity extends BaseActivity implements BaseView, ProgressView {

    private DashboardAlertEntity alertItem;
    /**
     * True only when the "alertItemToMap" extra was read. If both extras are present, the history
     * extra is read second, so the flag ends false while alertItem is still set.
     */
    private boolean showingAlertItem = false;
    private TripEvents tripEvent;

    public DashboardAlertEntity getAlertItem() {
        return alertItem;
    }

    public boolean isShowingAlertItem() {
        return showingAlertItem;
    }

    public TripEvents getTripEvent() {
        return tripEvent;
    }

    @Override
    public void showLoading() {
        ((AlertMapFragment)presenter).refresh();
    }

    @Override
    public void onResult(boolean busy) {

        ((AlertMapFragment)presenter).release();

    }



    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new AlertMapFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        if (getIntent() != null && getIntent().hasExtra("alertItemToMap")) {
            Bundle extras = getIntent().getExtras();
            alertItem = extras.getParcelable("alertItemToMap");
            showingAlertItem = true;
        }
        if (getIntent() != null && getIntent().hasExtra("alertItemFromHistoryToMap")) {
            Bundle extras = getIntent().getExtras();
            tripEvent = extras.getParcelable("alertItemFromHistoryToMap");
            showingAlertItem = false;
        }
        super.onCreate(savedInstanceState);




    }

    //region System Event Overrides

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; true is returned with an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }





//endregion
}
