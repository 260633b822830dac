/*
 * Collects a device name, serial number and activation code, checks that none is empty, and hands
 * them as a CreateDeviceBody to the hosting DeviceAddActivity. Views are looked up in onViewReady,
 * so the click listeners and the progress methods depend on that lookup having run; the progress
 * methods return quietly while the progress view is still null. The back button closes the host
 * activity without sending anything.
 */
package com.brimebex.connectedcar.screens;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DeviceAddActivity;
import com.brimebex.connectedcar.components.StyledInput;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.service.body.CreateDeviceBody;

import d.f.a.contract.BaseView;

public class AddDeviceFragment extends LocalizedFragment {

    private View progressView;
    private StyledInput serialNumberInput;
    private StyledInput activationCodeInput;
    private StyledInput deviceNameInput;
    private AppCompatImageView backButton;
    private AppCompatImageView addButton;
    /**
     * Stops before building the body when any field is empty, leaving the error marking and
     * message to validateFields. The body goes to the host cast to DeviceAddActivity, so this
     * fragment only works inside that activity.
     */
    private void submitDevice() {
        if(!validateFields()) return;
        CreateDeviceBody body = new CreateDeviceBody();
        body.setActivationCode(activationCodeInput.getText());
        body.setSerialNumber(serialNumberInput.getText());
        body.setName(deviceNameInput.getText());
        ((DeviceAddActivity)this.baseView).addDevice(body);
    }

    private void bindViews() {
        deviceNameInput = (StyledInput) findView(R.id.add_device_activity_device_name);
        progressView = findView(R.id.progress);
        serialNumberInput = (StyledInput) findView(R.id.add_device_activity_serial_number);
        activationCodeInput = (StyledInput)  findView(R.id.add_device_activity_activation_code);
        backButton = (AppCompatImageView) findView(R.id.add_device_activity_back_button);
        addButton = (AppCompatImageView) findView(R.id.add_device_activity_add_button);
    }

    /**
     * Checks every field rather than stopping at the first empty one, so each empty input is
     * flagged and each filled one has an earlier error cleared in the same pass. For example, an
     * empty name and serial with a filled code flags two inputs, clears the third and shows the
     * shared all-fields message once.
     */
    private boolean validateFields() {
        boolean validated = true;
        String deviceName = deviceNameInput.getText();
        String serialNumber = serialNumberInput.getText();
        String activationCode = activationCodeInput.getText();

        if (TextUtils.isEmpty(deviceName)) {
            deviceNameInput.setErrorState(true);
            validated = false;
        }else{
            deviceNameInput.setErrorState(false);
        }

        if (TextUtils.isEmpty(serialNumber)) {
            serialNumberInput.setErrorState(true);
            validated = false;
        }else{
            serialNumberInput.setErrorState(false);
        }

        if (TextUtils.isEmpty(activationCode)) {
            activationCodeInput.setErrorState(true);
            validated = false;
        }else{
            activationCodeInput.setErrorState(false);
        }

        if(!validated){
            showError(getLocalizedString(R.string.Gen_Gen_lbl_all_fields_required));
        }
        return validated;
    }


    public AddDeviceFragment(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_add_device_activity;
    }

    @Override
    protected void onViewReady() {
        bindViews();
    }

    @Override
    protected void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getHostActivity().finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDevice();
            }
        });
    }

    /**
     * The null check covers calls that arrive before bindViews has looked up the progress view.
     */
    public void hideProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }


}
