/*
 * Hosts the driver alert tabs through a DriverAlertTabFragment presenter and exposes two intent
 * extras to it through getters. The extras are read before super.onCreate and read again in
 * onNewIntent, after which the presenter refreshes. That way an intent delivered to an instance
 * that is already running updates the values the presenter reads.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.screens.DriverAlertTabFragment;

import d.f.a.contract.BaseView;
import d.f.a.presenter.BasePresenter;

public class DriverAlertTabActivity extends BaseActivity implements BaseView {

    /**
     * Stays 0 when no "extra" is given. A later intent without it keeps the previous value,
     * because readExtras overwrites only values that are present.
     */
    int extraValue;
    /**
     * Stays -1 when no "DriverAlertNotification" extra has been received.
     */
    int alertNotificationId = -1;

    @Override
    protected BasePresenter createPresenter(BaseView xView) {
        return new DriverAlertTabFragment(xView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        readExtras(getIntent());
        super.onCreate(savedInstanceState);
    }

    private void readExtras(Intent intent) {
        if (intent.hasExtra("extra")) {
            extraValue = intent.getExtras().getInt("extra");
        }
        if (intent.hasExtra("DriverAlertNotification")) {
            alertNotificationId = intent.getExtras().getInt("DriverAlertNotification");
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onResult(boolean isSuccess) {
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Usr_DrvAlTb_lbl_driver_alert);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    public int getAlertNotificationId() {
        return alertNotificationId;
    }

    public int getExtraValue() {
        return extraValue;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras are read before refresh, so the presenter sees the new values through the
        // getters.
        readExtras(intent);
        ((DriverAlertTabFragment) presenter).refresh();
    }
}
