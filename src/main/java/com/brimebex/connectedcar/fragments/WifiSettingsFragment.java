/*
 * Lets the user edit a device's Wi-Fi settings. The adapter callbacks onSave and onHotspotToggled
 * each copy the device's fields into an UpdateDeviceBody and send it through updateDevice. On
 * success, the returned device takes the submitted name and is written to the local database
 * through the trip DAO. The MotornaWifiFragment presenter then refreshes its devices. Progress for
 * the update goes to that presenter through a separate ProgressView, while the fragment's own
 * ProgressView methods do nothing. Screen analytics are sent from onResume, using the
 * application's global tracker obtained in onCreate.
 */
package com.brimebex.connectedcar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.device.WifiDeviceAdapter;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.screens.MotornaWifiFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.UpdateDeviceBody;
import com.brimebex.connectedcar.utils.Util;
import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceCall;
import d.f.a.service.ServiceRequest;

public class WifiSettingsFragment extends DeviceBaseFragment implements ProgressView, WifiDeviceAdapter.WifiDeviceListener {

    /**
     * Assigned in onCreate; onResume uses it, and the lifecycle guarantees that order.
     */
    private Tracker tracker;


    public WifiSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public String getScreenName() {
        return getString(R.string.Veh_VehWif_lbl_wifi_title);
    }

    @Override
    public void onSave(DeviceEntity device) {
        Logger.debug("save button pressed :" + device.toString());
        // Every field comes from the device as edited, including its current hotspot flag, so a
        // save does not switch the hotspot on its own.
        UpdateDeviceBody body = new UpdateDeviceBody();
        body.setName(device.getName());
        body.setHotspotEnabled(device.isHotspot());
        body.setPassword(device.getPassword());
        body.setUsername(device.getUsername());
        body.setIsEnable(device.isEnabled());
        updateDevice(device, body);

    }


    @Override
    public void onCancel() {


    }

    @Override
    public boolean isBusy() {
        // Returns true unconditionally, whether or not an update is in flight.
        return true;
    }

    /**
     * Retries are disabled, so a failure surfaces once through onError as a message and nothing is
     * stored locally.
     */
    private void updateDevice(final DeviceEntity device, final UpdateDeviceBody body) {
        ((ServiceFactory) service).getDeviceService().UpdateDevice(device.getId(), body).retryOnFailure(false).enqueue(new ServiceRequest(this, new ProgressView() {

            @Override
            public void showLoading() {
                ((MotornaWifiFragment) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isError) {
                ((MotornaWifiFragment) presenter).hideProgress();
            }
        }) {
            @Override
            protected void onNoInternet(ServiceCall call) {
                // Only delegates to the base handling for a call made without a connection.
                super.onNoInternet(call);
            }

            @Override
            protected void onError(String message, int status_code) {
                showMessage(message);
            }

            @Override
            protected void showData(Object data, int statusCode) {
                DeviceEntity resultDevice = (DeviceEntity) data;
                // The submitted name overwrites whatever name the server returned, so the stored
                // entity carries the name just sent.
                resultDevice.setName(body.getName());
                // The device is stored first; after that the presenter refreshes its devices and
                // the confirmation is shown.
                AppDatabase.getInstance(getBaseActivity()).getTripDao().insert(resultDevice);
                ((MotornaWifiFragment) presenter).refreshDevices();
                showMessage(getString(R.string.Dev_AdDev_lbl_device_updated));
                // The keyboard is hidden only on success, so after an error it stays open for the
                // user to correct the input.
                Util.hideSoftKeyboard(getBaseActivity());
            }
        });


    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onResult(boolean isError) {

    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new MotornaWifiFragment(view);
    }

    @Override
    public void onItemClick(DeviceEntity device) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectedCar application = (ConnectedCar) getBaseActivity().getApplication();
        tracker = application.getGlobalTracker();
        // Automatic activity tracking is turned on here, alongside the manual screen hit sent in
        // onResume.
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name goes both to Util's tracking and to the global tracker, so each
        // resume records two screen views.
        Util.trackScreenAnalytics(getBaseActivity(), "motorna_wifi_screen_android");
        tracker.setScreenName("motorna_wifi_screen_android");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onHotspotToggled(DeviceEntity device, boolean checked) {
        // Nothing is sent when the switch already matches the stored flag: for example, hotspot
        // true and checked true returns here.
        if (device.isHotspot() == checked) {
          return;
        }
        Logger.debug("save button pressed :" + device.toString());
        UpdateDeviceBody body = new UpdateDeviceBody();
        body.setName(device.getName());
        // Only the hotspot flag takes the new checked value; name, credentials and enabled state
        // are resent unchanged.
        body.setHotspotEnabled(checked);
        body.setPassword(device.getPassword());
        body.setUsername(device.getUsername());
        body.setIsEnable(device.isEnabled());
        updateDevice(device, body);

    }


    @Override
    public void onStop() {
        super.onStop();

        // The keyboard is dismissed whenever the fragment stops, including after an error left it
        // open.
        Util.hideSoftKeyboard(getBaseActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setHasOptionsMenu is called before super so this fragment takes part in building the
        // options menu.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);

    }

}
