/*
 * Loads the signed-in user's profile from the server on creation and hands it to the view's
 * header. onUpdateState records which section was chosen in showRides and makes the view refresh
 * its adapters.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.screens.RiderDashboardHouseholderPage;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;

/**
 * The householder's rider dashboard: the signed-in user's profile header over the rides and ride
 * requests sections.
 */
public class RiderDashboardForHouseholderActivity extends BaseActivity {

    /**
     * True when the rides section was chosen last, false for ride requests.
     */
    private boolean showRides;

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new RiderDashboardHouseholderPage(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUser();
    }

    /**
     * The session user's id is sent as a string, so a user must be signed in.
     */
    public void loadUser() {
        ((ServiceFactory) component).getUserService()
                .GetUser(String.valueOf(UserSession.getInstance().getUser().getId()))
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        ((RiderDashboardHouseholderPage) presenter).showUser((UserEntity) data);
                    }
                });
    }

    /**
     * Stores the flag first, then refreshes the adapters. The refresh runs even when the section
     * has not changed.
     */
    public void onUpdateState(boolean showRides) {
        this.showRides = showRides;
        ((RiderDashboardHouseholderPage) presenter).refreshAdapters();
    }

    /**
     * Requests started here show and hide the view's progress indicator.
     */
    @Override
    public void showLoading() {
        ((RiderDashboardHouseholderPage) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((RiderDashboardHouseholderPage) presenter).hideProgress();
    }
}
