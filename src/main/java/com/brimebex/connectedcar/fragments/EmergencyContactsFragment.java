/*
 * Fetches the user's emergency contacts from the user service each time the view is created and
 * hands the returned list to the EmergencyContactsPage presenter. The fragment serves as both the
 * request's view and its ProgressView, so its showLoading and onResult switch the presenter's
 * progress indicator, while errors go to showError.
 */
package com.brimebex.connectedcar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.responses.EmergencyContactsResponse;
import com.brimebex.connectedcar.screens.EmergencyContactsPage;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;

public class EmergencyContactsFragment extends DeviceBaseFragment implements ProgressView {
    public void fetchEmergencyContacts() {
        ((ServiceFactory) service).getUserService().FetchEmergencyContactsList().setShowProgress(false).execute(new ServiceRequest<EmergencyContactsResponse>(this, this) {
            @Override
            protected void showError(String message, int requestCode) {
                EmergencyContactsFragment.this.showError(message);
            }

            @Override
            protected void showData(EmergencyContactsResponse data, int requestCode) {
                ((EmergencyContactsPage) EmergencyContactsFragment.this.presenter).showContacts(data.getList());
            }
        });
    }

    /**
     * The presenter casts in this class depend on this returning an EmergencyContactsPage.
     */
    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new EmergencyContactsPage(view);
    }

    @Override
    public void showLoading() {
        ((EmergencyContactsPage) this.presenter).showProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The request starts after the superclass has built the view and is sent again on every
        // view creation.
        fetchEmergencyContacts();
        return view;
    }

    @Override
    public void onResult(boolean isCached) {
        ((EmergencyContactsPage) this.presenter).hideProgress();
    }
}
