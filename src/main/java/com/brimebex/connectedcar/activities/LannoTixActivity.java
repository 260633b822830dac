/*
 * Runs a two-step payment. startPayment asks the server for an SDK token bound to this device's
 * ANDROID_ID and the session language. pay then hands a PURCHASE request to the SDK repository on
 * an IO thread and handles the answer on the main thread. Every server or SDK message ends up as
 * the toolbar title. Every failure path enables the pay button again, so the user can retry
 * without leaving the screen.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.SubscriptionSdkTokenResponse;
import com.brimebex.connectedcar.screens.PaymentTypeView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.lannotix.fortpaymentsdk.domain.model.SdkRequest;
import com.lannotix.fortpaymentsdk.utils.InjectionUtils;

import d.f.a.contract.BaseView;
import d.f.a.service.ServiceRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Renews the subscription of the device in the "Device" extra (may be null): the payment SDK's
 * token comes from the server, then the payment SDK processes the purchase.
 */
public class LannoTixActivity extends BaseActivity {

    /**
     * Read once in onCreate and shared by startPayment and pay. When the extra is missing it is
     * null, and the token request then uses device id 0 and the merchant reference is empty.
     */
    private DeviceEntity device;

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new PaymentTypeView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("Device");
        PaymentTypeView view = (PaymentTypeView) presenter;
        if (device != null) {
            view.getCarName().setText(device.getVehicleName());
            view.getSerialNumberText().setText(device.getSerialNumber());
            view.getStartDateText().setText(device.getStartDate());
            view.getEndDateText().setText(device.getEndDate());
        }
        view.captureAmount();
    }

    /**
     * amount is the total in hundredths, as PaymentTypeView computes it.
     */
    public void startPayment(final String amount) {
        // The platform's ANDROID_ID is sent as the SDK's device id in the token request.
        String sdkDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ((ServiceFactory) component).getUserService()
                .getSdkToken(device != null ? device.getId() : 0, sdkDeviceId, UserSession.getInstance().getLanguage())
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int code) {
                        // The server's message becomes the toolbar title and pay is enabled again,
                        // so a failed token request can be retried.
                        setToolbarTitle(message);
                        ((PaymentTypeView) presenter).setPayEnabled(true);
                    }

                    @Override
                    protected void showData(Object data, int code) {
                        // The amount string from startPayment passes through unchanged into the
                        // purchase request.
                        pay(((SubscriptionSdkTokenResponse) data).getSdkToken(), amount);
                    }
                });
    }

    private void pay(String sdkToken, String amount) {
        // Keys are the SDK request fields. The amount stays a string in hundredths, e.g. a total
        // of 150.00 is sent as "15000".
        Map<String, Object> map = new HashMap<>();
        map.put("command", "PURCHASE");
        map.put("sdk_token", sdkToken);
        map.put("amount", amount);
        map.put("customer_email", PaymentTypeView.getEmail2());
        map.put("language", UserSession.getInstance().getLanguage());
        // The device's serial number is sent as the merchant reference, or an empty string when no
        // device arrived.
        map.put("merchant_reference", device != null ? device.getSerialNumber() : "");
        ((PaymentTypeView) presenter).showProgress();
        // processData runs on the IO scheduler and its result is observed on the main thread,
        // because both handlers touch views and may finish the activity.
        InjectionUtils.INSTANCE.provideFortRepository().processData(new SdkRequest(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ((PaymentTypeView) presenter).hideProgress();
                    setToolbarTitle(response.getResponseMessage());
                    // Only a successful response closes the screen. A declined one keeps it open
                    // with pay enabled again, and the SDK's message stays in the toolbar either
                    // way.
                    if (response.isSuccess()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ((PaymentTypeView) presenter).setPayEnabled(true);
                    }
                }, error -> {
                    ((PaymentTypeView) presenter).hideProgress();
                    // A thrown error is handled like a decline: progress hidden, its message
                    // shown, pay enabled again.
                    setToolbarTitle(error.getMessage());
                    ((PaymentTypeView) presenter).setPayEnabled(true);
                });
    }

    /**
     * Uses the same progress indicator that pay shows and hides.
     */
    @Override
    public void showLoading() {
        ((PaymentTypeView) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((PaymentTypeView) presenter).hideProgress();
    }
}
