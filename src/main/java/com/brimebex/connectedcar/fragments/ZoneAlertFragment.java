/*
 * Loads a driver's zone-violation alerts, one page at a time, into an AlertListFragment presenter.
 * onCreateView reads the driver id from the "extra" argument and requests page 1. The request uses
 * this fragment as its ProgressView: showLoading chooses the load-more or the full progress
 * indicator by alertType, and onResult hides both. A failure shows the empty state and the
 * message. A success passes a non-null list to the presenter.
 */
package com.brimebex.connectedcar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.responses.FetchAlertResponse;
import com.brimebex.connectedcar.screens.AlertListFragment;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.List;

public class ZoneAlertFragment extends DeviceBaseFragment implements ProgressView {

    private int driverId;
    private int alertType = 0;

    public void loadZoneAlerts(int iteration) {
        // The page size comes from configuration under the "zoneViolation" key.
        int pageSize = ConfigurationReader.getApiPageSize("zoneViolation", getBaseActivity());
        ((ServiceFactory) service).getDriverService().FetchZoneAlert(driverId, iteration, pageSize)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this, this) {

                    @Override
                    protected void showError(String message, int requestId) {
                        ((AlertListFragment) presenter).showEmpty();
                        showMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int requestId) {
                        FetchAlertResponse response = (FetchAlertResponse) data;
                        List list = response.getList();
                        Logger.info("fetch behavior alert :" + list);
                        // A null list leaves the presenter as it is. Only the error path shows the
                        // empty state.
                        if (list != null) {
                            Logger.info("fetch behavior alert :" + list.size());
                            ((AlertListFragment) presenter).showAlerts(list);
                        }
                    }
                });
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    @Override
    public void showLoading() {
        // alertType 1 means the load-more indicator. Any other value, including the default 0,
        // shows the full progress view.
        if (getAlertType() == 1) {
            ((AlertListFragment) presenter).showLoadMore();
        } else {
            ((AlertListFragment) presenter).showProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        // Bundle.getInt returns 0 when "extra" is absent, so the request then uses driver id 0.
        driverId = getArguments().getInt("extra");
        // Requests the first page as soon as the view exists.
        loadZoneAlerts(1);
        return view;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new AlertListFragment(view);
    }

    /**
     * Both indicators are hidden on success or failure, since either could have been shown.
     */
    @Override
    public void onResult(boolean success) {
        ((AlertListFragment) presenter).hideProgress();
        ((AlertListFragment) presenter).hideLoadMore();
    }

}
