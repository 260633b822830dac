/*
 * Runs the contact-us screen as a fragment whose form logic sits in a presenter of type
 * com.brimebex.connectedcar.screens.ContactUsFragment, which each callback casts back from the
 * inherited presenter field. sendContactUs posts the body through the user service. On success it
 * confirms, clears the form and calls openWifiList on the presenter; on failure it only shows the
 * server message. Activity results are passed to the presenter only for RESULT_OK with request
 * code 203, 1022 or 1023. onResume reports the screen to analytics, using the Tracker that
 * onCreate stores.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.ContactUsBody;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

/**
 * Contact Us Fragment
 */
public class ContactUsFragment extends DeviceBaseFragment implements BaseView, ProgressView {

    private Tracker tracker;

    /**
     * Every cast of presenter in this class expects this type, so returning anything else here
     * would make those casts throw ClassCastException.
     */
    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new com.brimebex.connectedcar.screens.ContactUsFragment(view);
    }

    /**
     * sendContactUs passes this fragment as the request's ProgressView, so these two callbacks
     * drive the presenter's progress indicator.
     */
    @Override
    public void showLoading() {
        ((com.brimebex.connectedcar.screens.ContactUsFragment) presenter).showProgress();
    }

    @Override
    public void onResult(boolean isOnline) {
        ((com.brimebex.connectedcar.screens.ContactUsFragment) presenter).hideProgress();
    }

    //'true' if you don't want to navigate back to previous screen
    @Override
    public void onBackPressedInternal() {
        // If the presenter leaves attachment mode, the back press is used up and the screen stays
        // open; otherwise the base class navigates back as usual.
        if (((com.brimebex.connectedcar.screens.ContactUsFragment) presenter).exitAttachmentMode()) {
            return;
        }
        super.onBackPressedInternal();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ApI_ContUs_lbl_screen_title);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    public void sendContactUs(ContactUsBody body) {
        ((ServiceFactory) service).getUserService().ContactUs(body).setShowProgress(false).enqueue(new ServiceRequest(this, this) {
            // The result object and code are ignored; any successful response confirms, resets the
            // form and moves the presenter on to its Wi-Fi list.
            @Override
            protected void showData(Object object,int code) {
                showMessage(getString(R.string.ApI_ContUs_lbl_contact_us_sent));
                ((com.brimebex.connectedcar.screens.ContactUsFragment) presenter).clearForm();

                ((com.brimebex.connectedcar.screens.ContactUsFragment) presenter).openWifiList();
            }

            @Override
            protected void showError(String message,int code) {
                showMessage(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("on Activity result request code :" + requestCode);
        // Cancelled or failed results stop here, so the presenter only ever receives RESULT_OK
        // data.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only these three request codes are forwarded; results for any other code are dropped
        // after logging.
        if (requestCode == 203 || requestCode == 1022 || requestCode == 1023) {
            ((com.brimebex.connectedcar.screens.ContactUsFragment) presenter).handleActivityResult(data,
                    requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored for onResume. The application object must be ConnectedCar, or this cast throws.
        tracker = ((ConnectedCar) getBaseActivity().getApplication()).getGlobalTracker();
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name is sent twice, through Util and directly through the global
        // Tracker.
        Util.trackScreenAnalytics(getBaseActivity(),"contact_us_screen_android");
        tracker.setScreenName("contact_us_screen_android");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops, so it does not stay open after the user
        // leaves the form.
        Util.hideSoftKeyboard(getBaseActivity());
    }
}
