/*
 * Collects the details of a user to invite and submits them through the user service. The
 * InviteUserView presenter shows a progress indicator while the request runs. On success a message
 * chosen by whether the invitee is an app user is set as the toolbar title, and the screen closes.
 * Any touch while a view has focus first dismisses the soft keyboard.
 */
package com.brimebex.connectedcar.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.screens.InviteUserView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.InviteUserBody;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;
import d.f.a.presenter.BasePresenter;

public class InviteUserActivity extends BaseActivity implements BaseView, ProgressView {

    /**
     * The activity passes itself as the ProgressView of its request. These two callbacks therefore
     * show and hide the presenter's progress indicator.
     */
    @Override
    public void showLoading() {
        ((InviteUserView)presenter).showProgress();
    }

    @Override
    public void onResult(boolean showNoConnectionScreen) {
        ((InviteUserView)presenter).hideProgress();
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new InviteUserView(view);
    }


    @Override
    protected void onPause() {
        // Progress is also hidden on pause, so the indicator does not stay visible after leaving
        // mid-request.
        super.onPause();
        ((InviteUserView)presenter).hideProgress();
    }

    public void inviteUser(final InviteUserBody body) {

        // The keyboard is hidden before the request is sent, and a failed request is not retried.
        Util.hideKeyboard(this);

        ((ServiceFactory) component)
                .getUserService()
                .InviteUser(body)
                .retryOnFailure(false)
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 setToolbarTitle(message);
                             }

                             @Override
                             protected void showData(Object o, int code) {
                                 Logger.log("invite user success ");
                                   // An app user gets the "invite sent" message, and anyone else
                                   // gets the "user added" message. The title is set before
                                   // finish() closes the screen.
                                   if (body.isAppUser())setToolbarTitle(getString(R.string.Usr_AdUsr_lbl_invite_sent));
                                   else setToolbarTitle(getString(R.string.Usr_AdUsr_lbl_add_user_success));

                                finish();
                             }
                         }
                );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        // The keyboard is dismissed only when a view holds focus. The event is then passed on
        // unchanged, so taps still reach their views.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent( ev );
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 12 is matched, and every path ends without further action.
        switch (requestCode) {
            case 12: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }
}
