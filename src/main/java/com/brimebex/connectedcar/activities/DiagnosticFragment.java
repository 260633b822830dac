/*
 * Shows the diagnostic screen as a fragment whose work is done by a DiagnosticView presenter.
 * Other code can switch that presenter's navigation on or off by posting plain strings on the
 * default EventBus. Registration happens in onStart and unregistration in onDestroy, each guarded
 * by isRegistered. As a result, getMessage receives events from the first start until the fragment
 * is destroyed, including while it is stopped.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;
import com.brimebex.connectedcar.screens.DiagnosticView;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Diagnostic Fragment
 */
public class DiagnosticFragment extends DeviceBaseFragment implements BaseView, ProgressView {

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new DiagnosticView(view);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onResult(boolean isOnline) {
    }

    /**
     * The base back handling runs first, then the support action bar is shown again.
     */
    @Override
    public void onBackPressedInternal() {
        super.onBackPressedInternal();
        getBaseActivity().getSupportActionBar().show();

    }

    @Override
    public String getScreenName() {
        return getString(R.string.ApDr_ApDr_SBtn_diagnostic);
    }

    @Override
    public boolean isBusy() {
        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard makes unregistering harmless when registration never happened, for example if
        // onStart never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Receives every String posted to the default bus. "enable" and "disable" switch the
     * presenter's navigation on or off, and any other string is ignored.
     */
    @Subscribe
    public void getMessage(final String message) {
        if (message.equals("enable")) {
            ((DiagnosticView) presenter).setNavEnabled(true);
        } else if (message.equals("disable")) {
            ((DiagnosticView) presenter).setNavEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, but registration lasts until onDestroy.
        // Without this check, a second register call would make EventBus throw because the
        // subscriber is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

}
