/*
 * Loads pages of vehicle alerts into an AlertsView presenter and reports screen views to Google
 * Analytics. The three fetch paths (filtered, paged, refresh) read the last received alert id from
 * the "lastRecord" preference, falling back to -1 when it is not numeric. They enqueue
 * non-cancelable requests and, in showData, store the id of the last alert in the returned list.
 * Each fetch brings its own ProgressView, while the activity's own showLoading and onResult do
 * nothing. The vehicle selection is set up again on every onResume, and the static alertMode
 * chooses between the loader and the progress view for the paged and refresh fetches.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.config.NotificationBadge;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.screens.AlertsView;
import com.brimebex.connectedcar.responses.FetchAlertResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.utils.PreferenceHelper;
import d.f.a.presenter.BasePresenter;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;

import java.util.List;

public class DashboardNewAlertActivity extends BaseActivity {

    /**
     * Static, so all instances share one mode. In the paged and refresh fetches, 1 selects the
     * loader and any other value selects the progress view.
     */
    private static int alertMode;
    /**
     * Re-read from the "lastRecord" preference before each request. It is -1 when the stored text
     * does not parse as an integer.
     */
    private int lastRecordId;
    /**
     * Set from the "Id" extra in onCreate or by the setters, and passed to
     * FetchVehicleDashboardAlerts.
     */
    private String vehicleId;
    /**
     * Assigned in onCreate and used in onResume, which the activity lifecycle always runs after
     * onCreate.
     */
    private Tracker tracker;


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Every method casts presenter to AlertsView, so this return type must match those casts.
        return new AlertsView(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("Id")) {
            // An int extra of 7 becomes the text "7". If the extra has another type, Bundle.getInt
            // returns -1 and the text is "-1".
            vehicleId = String.valueOf(getIntent().getExtras().getInt("Id", -1));
        }
        loadUserSettings();
        tracker = ((ConnectedCar) this.getApplication()).getGlobalTracker();
        // Turns on the tracker's automatic activity tracking, in addition to the explicit screen
        // hit sent in onResume.
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public void showLoading() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        ((AlertsView) presenter).initVehicleSelection();
        // The same screen name goes through the Util helper and also straight to the tracker as a
        // screen-view hit.
        Util.trackScreenAnalytics(this, "alert_list_screen_android");
        tracker.setScreenName("alert_list_screen_android");
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .build());
    }


    /**
     * Filtered fetch with its own progress view: it shows progress when the request starts and
     * hides the progress view and the loader when the result arrives. The notification count and the badge are left
     * untouched.
     */
    public void loadFilteredAlerts(String fromDate, String fromTime,
                                   String toDate, String toTime, int pageIndex) {
        int pageSize = ConfigurationReader.getApiPageSize("dashboardalert", getBaseActivity());
        try {
            // For example, "57" gives 57, while the "" default returned for a missing key throws
            // NumberFormatException and gives -1.
            lastRecordId = Integer.valueOf(PreferenceHelper.getString(ConnectedCar.getInstance(), "lastRecord", ""));
        } catch (NumberFormatException e) {
            lastRecordId = -1;
        }

        ProgressView progressView = new ProgressView() {
            @Override
            public void showLoading() {
                ((AlertsView) presenter).showProgress();
            }

            @Override
            public void onResult(boolean success) {
                ((AlertsView) presenter).hideProgress();
                ((AlertsView) presenter).hideLoader();
            }
        };
        ((ServiceFactory) component).getVehicleService().
                fetchFilterVehicleAlerts(lastRecordId, fromDate, fromTime, toDate, toTime, pageIndex, pageSize)
                .setCancelable(false).enqueue(new ServiceRequest(this, progressView) {
            @Override
            protected void showError(String error, int messageId) {
                // The error text becomes the toolbar title and the empty text is shown. Both
                // indicators are hidden here as well as in onResult.
                setToolbarTitle(error);
                ((AlertsView) presenter).setEmptyTextVisible(true);
                ((AlertsView) presenter).hideProgress();
                ((AlertsView) presenter).hideLoader();
            }

            @Override
            protected void showData(Object object, int messageId) {
                FetchAlertResponse dashAlertResp = (FetchAlertResponse) object;
                DashboardAlertEntity lastAlert = null;
                List<DashboardAlertEntity> alertsList = dashAlertResp.getList();
                // A null or empty list keeps the previously stored id. For alert ids [3, 8], "8"
                // is stored.
                if (alertsList != null && alertsList.size() > 0) {
                    lastAlert = alertsList.get(alertsList.size() - 1);
                }
                // Remember the id of the last received alert for the next request
                if (lastAlert != null) {
                    PreferenceHelper.putString(ConnectedCar.getInstance(), "lastRecord", String.valueOf(lastAlert.getId()));
                }
                ((AlertsView) presenter).setVehicleFilterActive(true);
                ((AlertsView) presenter).addAlertItems(dashAlertResp.getList());
                ((AlertsView) presenter).hideLoader();
                ((AlertsView) presenter).setFilterApplied(false);
            }
        });

    }

    /**
     * Fetches one page for vehicleId. The notification count is reduced before sending, and on
     * success the badge and notifications are refreshed after the alerts are added.
     */
    public void loadAlerts(int pageIndex) {
        int pageSize = ConfigurationReader.getApiPageSize("dashboardalert", getBaseActivity());

        try {
            lastRecordId = Integer.valueOf(PreferenceHelper.getString(ConnectedCar.getInstance(), "lastRecord", ""));
        } catch (NumberFormatException e) {
            lastRecordId = -1;
        }
        // Runs once per call, whether or not the request then succeeds.
        UserSession.getInstance().reduceNotificationCount();
        ProgressView progressView = new ProgressView() {
            @Override
            public void showLoading() {
                if (getAlertMode() == 1) {
                    ((AlertsView) presenter).showLoader();
                } else {
                    ((AlertsView) presenter).showProgress();
                }
            }

            @Override
            public void onResult(boolean success) {
                ((AlertsView) presenter).hideLoader();
                ((AlertsView) presenter).hideProgress();
            }
        };
        ((ServiceFactory) component).getVehicleService().
                FetchVehicleDashboardAlerts(lastRecordId, vehicleId, pageIndex, pageSize)
                .setCancelable(false).enqueue(new ServiceRequest(this, progressView) {
            @Override
            protected void showError(String error, int messageId) {
                setToolbarTitle(error);
                ((AlertsView) presenter).setEmptyTextVisible(true);
                ((AlertsView) presenter).hideProgress();
                ((AlertsView) presenter).hideLoader();
            }

            @Override
            protected void showData(Object object, int messageId) {
                FetchAlertResponse dashAlertResp = (FetchAlertResponse) object;
                DashboardAlertEntity lastAlert = null;
                List<DashboardAlertEntity> alertsList = dashAlertResp.getList();
                if (alertsList != null && alertsList.size() > 0) {
                    lastAlert = alertsList.get(alertsList.size() - 1);
                }
                if (lastAlert != null) {
                    PreferenceHelper.putString(ConnectedCar.getInstance(), "lastRecord", String.valueOf(lastAlert.getId()));
                }
                ((AlertsView) presenter).addAlertItems(dashAlertResp.getList());
                // Refreshes the badge only after the alerts have been added.
                NotificationBadge.refreshBadge(DashboardNewAlertActivity.this);
                cancelNotifications();
                ((AlertsView) presenter).hideProgress();
                ((AlertsView) presenter).hideLoader();
            }
        });


    }

    /**
     * Same request as loadAlerts, but it always asks for the first page. On success it clears the
     * vehicle filter and resumes pagination, and on error it only sets the title and shows the
     * empty text.
     */
    public void refreshAlerts(String title) {
        int pageSize = ConfigurationReader.getApiPageSize("dashboardalert", getBaseActivity());
        // Fixing the page at 1 makes every refresh restart from the first page.
        int pageIndex = 1;
        try {
            lastRecordId = Integer.valueOf(PreferenceHelper.getString(ConnectedCar.getInstance(), "lastRecord", ""));
        } catch (NumberFormatException e) {
            lastRecordId = -1;
        }
        UserSession.getInstance().reduceNotificationCount();

        ProgressView progressView = new ProgressView() {
            @Override
            public void showLoading() {
                if (getAlertMode() == 1) {
                    ((AlertsView) presenter).showLoader();
                } else {
                    ((AlertsView) presenter).showProgress();
                }
            }

            @Override
            public void onResult(boolean success) {
                ((AlertsView) presenter).hideProgress();
                ((AlertsView) presenter).hideLoader();
            }
        };
        ((ServiceFactory) component).getVehicleService().
                FetchVehicleDashboardAlerts(lastRecordId, vehicleId, pageIndex, pageSize)
                .setCancelable(false).enqueue(new ServiceRequest(this, progressView) {
            @Override
            protected void showError(String error, int messageId) {
                setToolbarTitle(error);
                ((AlertsView) presenter).setEmptyTextVisible(true);
            }

            @Override
            protected void showData(Object object, int messageId) {
                FetchAlertResponse dashAlertResp = (FetchAlertResponse) object;
                DashboardAlertEntity lastAlert = null;
                List<DashboardAlertEntity> alertsList = dashAlertResp.getList();
                if (alertsList != null && alertsList.size() > 0) {
                    lastAlert = alertsList.get(alertsList.size() - 1);
                }
                if (lastAlert != null) {
                    PreferenceHelper.putString(ConnectedCar.getInstance(), "lastRecord", String.valueOf(lastAlert.getId()));
                }
                ((AlertsView) presenter).setVehicleFilterActive(false);
                ((AlertsView) presenter).addAlertItems(dashAlertResp.getList());
                NotificationBadge.refreshBadge(DashboardNewAlertActivity.this);
                cancelNotifications();
                ((AlertsView) presenter).setPaginationPaused(false);
            }
        });
    }

    public int getAlertMode() {
        return alertMode;
    }

    /**
     * Requests the current user with a progress view that does nothing, so no indicator appears.
     * UserSession must already hold a user whose id can be read.
     */
    public void loadUserSettings() {
        ProgressView progressView = new ProgressView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onResult(boolean success) {
            }
        };
        ((ServiceFactory) component).getUserService().
                GetUser(UserSession.getInstance().getUser().getId())
                .setCancelable(false).enqueue(new ServiceRequest(this, progressView) {
            @Override
            protected void showError(String error, int messageId) {
                setToolbarTitle(error);
            }

            @Override
            protected void showData(Object object, int messageId) {

                // The result is cast to UserEntity, and its alert settings go to the presenter.
                UserEntity user = (UserEntity) object;
                ((AlertsView) presenter).setUserAlerts(user.getUserAlertSettings());
            }
        });
    }

    /**
     * A null item only skips logging. LannoTixActivity still starts, with a null "Device" extra.
     */
    public void openDevice(DeviceEntity item) {
        if (item != null)
            Logger.log("vehicle device onclick item:" + item.getId());
        // The intent is built from getBaseActivity() and started from it.
        Intent i = new Intent(getBaseActivity(), LannoTixActivity.class);
        i.putExtra("Device", item);
        getBaseActivity().startActivity(i);

    }

    @Override
    public void onResult(boolean success) {
    }


    public void setAlertMode(int alertMode) {
        // Writes the static field, so the mode changes for every instance.
        this.alertMode = alertMode;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleIdText(String vin) {
        // Writes the same field as setVehicleId.
        this.vehicleId = vin;
    }

    public String getVehicleId() {
        return vehicleId;
    }
}
