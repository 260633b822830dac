/*
 * Runs the add-vehicle screen, with an AddVehicleFragment as presenter that is created in
 * createPresenter and reached through the inherited presenter field. onCreate copies the sign-up
 * flag, phone number, token, one-time code, activation code and serial number from the launching
 * intent. When both device codes are present afterwards, it hands a default-named DeviceEntity to
 * the fragment. Saving goes through addVehicle for an existing account or addVehicleSignUp during
 * sign-up. Each request forwards progress to the fragment and reports errors in the toolbar title.
 * On success, addVehicle finishes with result 101 and addVehicleSignUp moves to the dashboard;
 * onActivityResult feeds driver, device and image results back into the fragment.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.VehicleDeviceEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.AddVehicleFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.CreateVehicleBody;
import com.brimebex.connectedcar.service.body.CreateVehicleSignUpBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.utils.StringUtils;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;

public class AddNewVehicleActivity extends BaseActivity implements BaseView, ProgressView
{
    private Tracker tracker;

    /**
     * These fields are static, so a value set by one launch stays visible to later instances and
     * to the static getters; onCreate overwrites each one only when the matching extra is present.
     */
    private static String authToken = "";
    private static String otpNewAccount = "";
    private static String phoneNumber = "";
    private static String activationCode = "";
    private static String serialNumber = "";

    /**
     * Set from the "is_from_signup" extra. In onActivityResult it decides whether a returned
     * device is built from the returned codes or read from a parcelled entity.
     */
    boolean fromSignUp = false;

    public static String getActivationCode()
    {
        return activationCode;
    }

    public static String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Filled and passed to the presenter in onCreate only when both serialNumber and
     * activationCode are non-empty.
     */
    private DeviceEntity device = new DeviceEntity();

    public AddNewVehicleActivity()
    {
        new ArrayList<>();
    }

    //region Navigation functions
    private void navigateToDashboard()
    {
        Intent navigationIntent = new Intent(AddNewVehicleActivity.this, DashboardActivity.class);
        // NEW_TASK with CLEAR_TASK makes the dashboard the only activity in a fresh task, so back
        // does not lead into the add-vehicle flow.
        navigationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AddNewVehicleActivity.this.setResult(RESULT_OK);
        startActivity(navigationIntent);
        AddNewVehicleActivity.this.finish();
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public boolean isFromSignUp()
    {
        return fromSignUp;
    }
    //endregion

    // region Service calls
    public void addVehicle(CreateVehicleBody body)
    {
        ((ServiceFactory) component).getVehicleService().AddVehicle(body)
                .setShowProgress(false)
                .enqueue(new ServiceRequest<VehicleEntity>(this, new ProgressView() {
                    // Progress for this request is shown by the fragment rather than by this
                    // activity's own empty showLoading and onResult.
                    @Override
                    public void showLoading() {
                        ((AddVehicleFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean busy) {
                        ((AddVehicleFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        // On failure the activity stays open and the fragment's saving state is
                        // reset, so the form can be submitted again.
                        AddNewVehicleActivity.this.setToolbarTitle(error);
                        ((AddVehicleFragment) presenter).resetSaving();
                    }

                    @Override
                    protected void showData(VehicleEntity vehicleEntity, int code) {

                        if (vehicleEntity != null)
                        {
                            VehicleDeviceEntity vhDevice = vehicleEntity.getDevice();
                            if (vhDevice != null)
                            {
                                AddNewVehicleActivity.this.getActivity();
                                // The local device row is looked up by the id of the device
                                // attached to the new vehicle and given the vehicle's id; a null
                                // entity, a null device or an unknown row skips this step.
                                DeviceEntity deviceEntity = AppDatabase.getInstance(AddNewVehicleActivity.this).getTripDao().getByDeviceId(vhDevice.getId());
                                if (deviceEntity != null) {
                                    deviceEntity.setVehicleId(vehicleEntity.getId());
                                    AppDatabase.getInstance(AddNewVehicleActivity.this).getTripDao().update(deviceEntity);
                                }
                            }
                        }

                        AddNewVehicleActivity.this.setToolbarTitle(AddNewVehicleActivity.this.getString(R.string.Veh_AdVeh_lbl_vehicle_added));
                        // Result code 101 is returned to the caller in place of RESULT_OK.
                        AddNewVehicleActivity.this.setResult(101);
                        AddNewVehicleActivity.this.finish();
                    }
                });
    }
    /**
     * Sends the vehicle along with the static authToken and otpNewAccount copied from an intent in
     * onCreate, so those must have been set by this or an earlier launch. On success the returned
     * user becomes the session user, the device token is updated, the dashboard replaces this task
     * and an analytics event is logged.
     */
    public void addVehicleSignUp(CreateVehicleSignUpBody body) {


        ((ServiceFactory) component).getVehicleService().AddVehicleSignUp("ExampleCo", authToken, otpNewAccount, body)
                .setShowProgress(false)
                .enqueue(new ServiceRequest<User>(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                        ((AddVehicleFragment) presenter).showProgress();
                    }

                    @Override
                    public void onResult(boolean busy) {
                        ((AddVehicleFragment) presenter).hideProgress();
                    }
                }) {
                    @Override
                    protected void showError(String error, int responseCode) {
                        AddNewVehicleActivity.this.setToolbarTitle(error);
                        ((AddVehicleFragment) presenter).resetSaving();
                    }

                    @Override
                    protected void showData(User user, int code) {

                        // A null user leaves the current session user in place, but the device
                        // token update and navigation still run.
                        if (user != null)
                            UserSession.getInstance().setUser(user);
                        updateDeviceToken();
                        navigateToDashboard();
                        Util.trackEventAnalytics("addvehicle_button_event");


                    }
                });
    }


    //endregion

    //region BasePresenter Overridden Methods
    @Override
    protected BasePresenter createPresenter(BaseView view)
    {
        // Every cast of presenter to AddVehicleFragment in this class depends on this returning
        // that type.
        return new AddVehicleFragment(view);
    }

    @Override
    public boolean isBusy()
    {
        // The activity-level progress callbacks do nothing; each service call here passes its own
        // ProgressView that drives the fragment.
        return false;
    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void onResult(boolean busy)
    {
    }
    //endregion

    //region BaseActivity Overriden Methods

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For request code 2, the fragment's image picker opens only when the first permission was
        // granted; an empty array from a cancelled request falls through and does nothing.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ((AddVehicleFragment)presenter).pickImage();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A non-OK result is ignored for every request code, so the fragment keeps its previous
        // driver, device or image.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        int questionId = requestCode;
        switch (requestCode)
        {
            case 1:
            {
                Bundle extra = data.getExtras();
                DriverEntity driver = null;
                if (extra != null) {
                    // The driver is parcelled under "extra"; a result with no extras bundle sends
                    // null to setDriver.
                    driver = (DriverEntity) extra.getParcelable("extra");
                }
                ((AddVehicleFragment)presenter).setDriver(driver);

                break;
            }
            case 2:
            {
                // Both codes overwrite the static fields in either mode, so the static getters
                // reflect the last device scanned.
                serialNumber = data.getStringExtra("serialNumber");
                activationCode = data.getStringExtra("activationCode");

                DeviceEntity device = null;

                // During sign-up, a fresh device is built from the returned codes with the default
                // name. Otherwise a Bundle stored under "extra" holds the DeviceEntity, again
                // under "extra". A missing bundle yields null.
                if (fromSignUp) {

                     device = new DeviceEntity();
                     device.setSerialNumber(serialNumber);
                     device.setActivationCode(activationCode);
                     device.setName ( this.getString(R.string.Dev_AdDev_lbl_device_default_name));

                } else {
                    Bundle extra = data.getParcelableExtra("extra");
                    device = null;
                    if (extra != null) {
                        device = (DeviceEntity)extra.getParcelable("extra");
                    }
                }
                ((AddVehicleFragment)presenter).setDevice(device);

                break;
            }
            // These three codes all go to the fragment's image handler, with the request code
            // passed on unchanged as the question id.
            case 203:
            case 1022:
            case 1023:
                ((AddVehicleFragment)presenter).onImageResult(data, questionId);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Each extra is copied only when present. For example, a launch without "token" keeps
        // whatever authToken an earlier instance stored.
        if (getIntent() != null && getIntent().hasExtra("is_from_signup"))
        {
            fromSignUp = getIntent().getBooleanExtra("is_from_signup", false);
        }

        if (getIntent() != null && getIntent().hasExtra("PhoneNumber"))
        {
            phoneNumber = getIntent().getStringExtra("PhoneNumber");

        }

        if (getIntent() != null && getIntent().hasExtra("token"))
        {
            authToken = getIntent().getStringExtra("token");

        }

        if (getIntent() != null && getIntent().hasExtra("otpNewAccount"))
        {
            otpNewAccount = getIntent().getStringExtra("otpNewAccount");

        }

        if (getIntent() != null && getIntent().hasExtra("activationCode"))
        {
            activationCode = getIntent().getStringExtra("activationCode");
        }
        if (getIntent() != null && getIntent().hasExtra("serialNumber"))
        {
            serialNumber = getIntent().getStringExtra("serialNumber");
        }

        super.onCreate(savedInstanceState);

        // Both codes must be non-empty. A serial number with an empty activation code leaves the
        // presenter without a device.
        if (!StringUtils.isEmpty(serialNumber) && !StringUtils.isEmpty(activationCode)) {

            device.setSerialNumber(serialNumber);
            device.setActivationCode(activationCode);
            device.setName ( this.getString(R.string.Dev_AdDev_lbl_device_default_name));
            ((AddVehicleFragment)presenter).setDevice(device);
        }



        // The tracker is kept for onResume, which sends a screen view every time the screen
        // returns to the foreground.
        tracker = ((ConnectedCar)getApplication()).getGlobalTracker();
        tracker.enableAutoActivityTracking(true);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Util.trackScreenAnalytics(this, "addvehicle_screen_android");
        tracker.setScreenName("addvehicle_screen_android");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //endregion

}
