/*
 * Shows the trip map for one day's vehicle history group, taken from the launching intent, with a
 * TripMapFragment as the presenter that every cast in this class assumes. A receiver for
 * location-provider changes is registered in onCreate and unregistered in onDestroy. onResume asks
 * the presenter to turn off location features when they are unavailable. The loading and result
 * callbacks show and hide the presenter's progress.
 */
package com.brimebex.connectedcar.activities;

import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.location.LocationProvidersReceiver;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import com.brimebex.connectedcar.screens.TripMapFragment;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.g.a.Logger;

public class TripMapActivity extends BaseActivity implements BaseView, ProgressView {
    VehicleHistoryGroup vehicleHistoryGroup;
    private LocationProvidersReceiver locationReceiver;


    public VehicleHistoryGroup getVehicleHistoryGroup() {
        return vehicleHistoryGroup;
    }


    @Override
    public void showLoading() {
        ((TripMapFragment) presenter).showProgress();
    }


    @Override
    public String getScreenName() {
        // Without a group, for example when the intent extra is missing, the toolbar falls back to
        // the generic history label.
        return vehicleHistoryGroup != null ? vehicleHistoryGroup.getTitleForToolbar() : getString(R.string.Veh_TrMap_lbl_history);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new TripMapFragment(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The day's group comes from the day header of the vehicle history list, and is read
        // before the map is drawn.
        vehicleHistoryGroup = getIntent().getParcelableExtra("VehicleHistoryGroup");
        super.onCreate(savedInstanceState);

        // Provider on/off broadcasts go to the same presenter that onResume checks, so location
        // state is rechecked both when the screen returns and whenever providers change.
        locationReceiver = new LocationProvidersReceiver((TripMapFragment) presenter);
        registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // A failure to unregister is logged rather than thrown out of onDestroy.
            unregisterReceiver(locationReceiver);
        } catch (Exception ex) {
            Logger.log(TripMapActivity.class.getName(), ex.getMessage().toString());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ((TripMapFragment) presenter).disableLocationIfUnavailable();
    }

    @Override
    public void onResult(boolean success) {
        ((TripMapFragment) presenter).hideProgress();
    }


}
