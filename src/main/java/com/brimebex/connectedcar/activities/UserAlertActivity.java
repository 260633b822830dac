/*
 * Lets the user view and change the alert settings for one vehicle. onCreate picks the user id,
 * and loadUser fetches that user from the user service. The response is narrowed to the alerts
 * whose vehicle id matches the vehicle passed in, and those are handed to the UserAlertsFragment
 * presenter. saveAlertSettings sends the presenter's current list back and closes the screen on
 * success. Both requests report errors by putting the message in the toolbar title.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.adapters.SettingTextBinder;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import com.brimebex.connectedcar.entities.UserConfigurationEntity;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.screens.UserAlertsFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.UserAlertBody;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.expandable.RouteItem;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;
import d.g.a.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserAlertActivity extends BaseActivity implements SettingTextBinder.SettingSelectionListener {
    private VehicleEntity vehicle;
    private List<RouteItem> alerts;
    private int userId = 0;
    private UserEntity user;
    /**
     * Same object as presenter, kept with its concrete type so loading and saving need no casts.
     */
    private UserAlertsFragment alertsPresenter;

    /**
     * Returns true only when every alert is subscribed: each entry is compared with the first, and
     * any mismatch returns false. For example, subscribed flags true, true, false give one
     * mismatch and return false; an empty list also returns false. The alerts field stays null
     * until the first load succeeds.
     */
    public boolean areAllSubscribed() {
        int diff = 0;
        boolean lastValue = false;
        for (int i = 0; i < alerts.size(); i++) {
            UserAlertEntity alert = (UserAlertEntity) alerts.get(i);
            if (i == 0) {
                lastValue = alert.isSubscribed();
            }
            if (alert.isSubscribed() != lastValue) {
                diff++;
            }

        }
        if (diff == 0) {
            return lastValue;
        } else {
            return false;
        }
    }


    public void loadUser() {
        ((ServiceFactory) component).getUserService()
                .GetUser(String.valueOf(userId))
                .setShowProgress(false)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int requestID) {
                        setToolbarTitle(message);
                    }

                    @Override
                    protected void showData(Object retObj, int requestID) {
                        UserEntity user = (UserEntity) retObj;
                        // Starts a fresh list on each load; the fetched user stays local, so the
                        // user field keeps the value from the intent.
                        alerts = new ArrayList<>();
                        filterVehicleAlerts(user);
                    }
                });
    }

    public boolean filterVehicleAlerts(UserEntity user) {
        UserAlertEntity alert;
        List<RouteItem> tempalert = new ArrayList<>();
        boolean hasVehicle = false;
        for (int i = 0; i < user.getVehicleAlertSettings().size(); i++) {
            alert = new UserAlertEntity();
            alert = (UserAlertEntity) user.getVehicleAlertSettings().get(i);
            // Settings are kept only when a vehicle was passed in; with none, the presenter
            // receives an empty list and false is returned.
            if (alert != null && vehicle != null) {
                if (alert.getVehicleId() == vehicle.getId()) {
                    if (user.getVehicleAlertSettings().get(i) != null) {
                        tempalert.add(user.getVehicleAlertSettings().get(i));
                    }
                    hasVehicle = true;
                }
                alerts.addAll(tempalert);
            }
        }
        alertsPresenter.setAlerts(tempalert);
        return hasVehicle;
    }

    public void saveAlertSettings() {
        // The presenter's list, including any edits, is what gets saved, not the alerts field.
        List<RouteItem> alerts = alertsPresenter.getAlerts();
        UserSession.getInstance().getUser().getId();
        UserAlertBody userSettingsBody = new UserAlertBody(alerts);
        ((ServiceFactory) component).getUserService()
                .SaveVehicleAlertSettings(userSettingsBody)
                .setShowProgress(false)
                .enqueue(new ServiceRequest(this, this) {
                    @Override
                    protected void showError(String message, int requestID) {
                        setToolbarTitle(message);

                    }

                    @Override
                    protected void showData(Object retObj, int requestID) {
                        // Closes only after the server accepts the save; on error the screen stays
                        // open with the message shown.
                        finish();
                    }
                });
    }

    @Override
    public void showLoading() {
        ((UserAlertsFragment) presenter).showProgress();
    }


    @Override
    public void onSettingSelected(UserConfigurationEntity settingValue) {
        //Show the dialog for the same
        ((UserAlertsFragment) presenter).showFuelThresholdDialog(settingValue);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        alertsPresenter = new UserAlertsFragment(view);
        return alertsPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        if (getIntent().hasExtra("Vehicle")) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                vehicle = bundle.getParcelable("Vehicle");
                user = bundle.getParcelable("UserAlertId");
            }
        }
        // A user passed as UserAlertId takes precedence, but it is only read when a Vehicle extra
        // exists; otherwise the session user's id string is parsed, which throws if it is not
        // numeric.
        userId = user != null ? user.getId() : Integer.parseInt(UserSession.getInstance().getUser().getId());
        Logger.log("user id from user profile :" + userId);
        loadUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onResult(boolean success) {
        ((UserAlertsFragment) presenter).hideProgress();
    }




}
