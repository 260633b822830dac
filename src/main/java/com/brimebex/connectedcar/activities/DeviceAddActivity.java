/*
 * Sends a CreateDeviceBody to the device service through an AddDeviceFragment presenter. On
 * success it sets the toolbar title to the "device added" text, sets result code 33 and finishes
 * the activity. On error it puts the message in the title and stays open. onCreate reads its
 * intent extras, including a parcelable DeviceEntity, before calling the base class's onCreate.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.screens.AddDeviceFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.CreateDeviceBody;

import d.f.a.presenter.BasePresenter;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;

public class DeviceAddActivity extends BaseActivity implements BaseView, ProgressView {

    /**
     * Taken from the "extra" parcelable in onCreate; it stays null when that extra is absent.
     */
    private DeviceEntity device;

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new AddDeviceFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stays -1 unless a "mode" extra is present.
        int mode = -1;
        if (getIntent().hasExtra("mode")) {
            mode = getIntent().getExtras().getInt("mode");
        }

        if (getIntent().hasExtra("extra")) {
            device = getIntent().getExtras().getParcelable("extra");
        }
        int result = -1;
        if (getIntent().hasExtra("result")) {
            result = getIntent().getExtras().getInt("result");
        }
        // The extras have already been read, and device assigned, by the time the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isBusy() {
        // Always reports the activity as busy.
        return true;
    }

    /**
     * The request uses its own progress view, which shows the fragment's progress when loading
     * starts and hides it on the result.
     */
    public void addDevice(CreateDeviceBody deviceBody) {
        ((ServiceFactory) component).getDeviceService().
                AddDevice(deviceBody).setCancelable(false).
                enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((AddDeviceFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean success) {
                        ((AddDeviceFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String error, int messageId) {
                        setToolbarTitle(error);
                    }

                    @Override
                    protected void showData(Object object, int messageId) {
                        setToolbarTitle(getString(R.string.Dev_AdDev_lbl_device_added));
                        // Code 33 is what the calling activity receives in its onActivityResult
                        // when a device was added.
                        setResult(33);
                        finish();
                    }
                });

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onResult(boolean success) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
