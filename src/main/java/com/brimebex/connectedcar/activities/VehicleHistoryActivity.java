/*
 * Loads a vehicle's unplanned trip history page by page and passes each page to a RideListFragment
 * presenter. onCreate reads the parcelled "Vehicle" extra and asks for page 1. fetchHistory
 * enqueues a non-cached service call sized by the configured page size; its callbacks either pass
 * the trips to the presenter or put the error text in the toolbar. historyType decides which
 * progress style showLoading uses, and onResult clears both styles.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.RideListFragment;
import com.brimebex.connectedcar.responses.VehicleHistoryResponse;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.Calendar;

public class VehicleHistoryActivity extends BaseActivity {
    /**
     * 0 by default. setHistoryType changes it, and only the value 1 makes showLoading use the
     * presenter's load-more indicator instead of the full progress display.
     */
    private int historyType = 0;
    private VehicleEntity vehicle;

    public int getHistoryType() {
        return this.historyType;
    }

    /**
     * n is the page number sent to the service; onCreate asks for page 1.
     */
    public void fetchHistory(final int n) {
        this.getBaseActivity();
        // The page length comes from configuration under the "VehicleUnPlannedHistory" key, so it
        // is changed there and not here.
        final int apiPageSize = ConfigurationReader.getApiPageSize("VehicleUnPlannedHistory", this);
        ((ServiceFactory) super.component).getVehicleService().FetchUnplannedHistory(this.vehicle.getId(), n, apiPageSize).setCacheable(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showData(final Object o, final int n) {
                // The whole response is passed along with its trip list, so the presenter gets
                // more than the list alone.
                final VehicleHistoryResponse list = (VehicleHistoryResponse) o;
                ((RideListFragment) VehicleHistoryActivity.this.presenter).showRides(list.getTrips(), list);
            }

            @Override
            protected void showError(final String s, final int n) {
                // A failure only shows its message as the toolbar title; no retry is made.
                VehicleHistoryActivity.this.setToolbarTitle(s);
            }
        });
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Veh_VehHist_lbl_header_title);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(final BaseView baseView) {
        return new RideListFragment(baseView);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        this.vehicle = (VehicleEntity) super.getIntent().getExtras().getParcelable("Vehicle");
        super.onCreate(bundle);
        Calendar.getInstance();
        // No request is made without a vehicle, because fetchHistory reads the vehicle's id.
        if (this.vehicle != null) {
            this.fetchHistory(1);
        }
    }

    @Override
    public void onResult(final boolean b) {
        ((RideListFragment) super.presenter).hideProgress();
        ((RideListFragment) super.presenter).onLoadEnd();
    }

    public void setHistoryType(final int historyType) {
        this.historyType = historyType;
    }

    @Override
    public void showLoading() {
        // 1 starts the presenter's load-more indicator; any other value shows the normal progress
        // display.
        if (this.getHistoryType() == 1) {
            ((RideListFragment) super.presenter).onLoadStart();
            return;
        }
        ((RideListFragment) super.presenter).showProgress();
    }
}
