/*
 * Loads a driver's behavioral-violation alerts, one page at a time, into an AlertListScreen
 * presenter. onCreateView reads the driver id from the "extra" argument and requests page 1. The
 * request reports progress back through this fragment as its ProgressView: showLoading picks the
 * load-more or the full progress indicator from alertType, and onResult hides both. A failed
 * request shows the empty state and the message. A successful one appends the page's list to the
 * presenter.
 */
package com.brimebex.connectedcar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.responses.FetchAlertResponse;
import com.brimebex.connectedcar.screens.AlertListScreen;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

public class BehaviorAlertFragment extends DeviceBaseFragment implements ProgressView {

    int driverId;
    private int alertType =0;

    public void loadAlerts(int iteration){
        // The page size is read from configuration under the "behavioralViolation" key, so the
        // server decides how many alerts come back per iteration.
        int pageSize = ConfigurationReader.getApiPageSize("behavioralViolation",getBaseActivity());
        ((ServiceFactory) service).getDriverService()
                .FetchDriverBehavioralViolation(driverId,iteration,pageSize)
                .setCacheable(false)
                .enqueue(new ServiceRequest(this,this) {

                    @Override
                    protected void showError(String message, int requestId) {
                        ((AlertListScreen)presenter).showEmptyState();
                        showMessage(message);
                    }

                    @Override
                    protected void showData(Object data, int requestId) {
                        FetchAlertResponse response = (FetchAlertResponse) data;
                        Logger.info("fetch behavior alert :"+response.getList().size());
                        ((AlertListScreen)presenter).addAlerts(response.getList());

                    }
                });
    }

    @Override
    public void showLoading() {
        // alertType 1 selects the load-more indicator. Any other value, including the default 0,
        // shows the full progress view.
        if(getAlertType()==1){
            ((AlertListScreen)presenter).showLoadMore();
        }else{
            ((AlertListScreen)presenter).showProgress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, parent, savedInstanceState);
        // Bundle.getInt returns 0 when "extra" is absent, so a missing argument requests alerts
        // for driver id 0.
        driverId = getArguments().getInt("extra");
        loadAlerts(1);
        return view;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new AlertListScreen(view);
    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    /**
     * Both indicators are hidden whatever the outcome, because showLoading may have shown either
     * one.
     */
    @Override
    public void onResult(boolean success) {
        ((AlertListScreen)presenter).hideProgress();
        ((AlertListScreen)presenter).hideLoadMore();
    }

}
