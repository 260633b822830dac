/*
 * Loads pages of vehicle alerts from the vehicle service and hands them to a DashboardAlertView
 * presenter, which is cast from the base class's presenter field throughout. Each of the three
 * fetch paths (filtered, paged, refresh) reads the id of the last alert received from the
 * "lastRecord" preference, enqueues a non-cancelable request, and in showData writes the last
 * alert's id back to that preference, so consecutive fetches chain off it. onCreate takes the
 * vehicle id from the "Id" extra, sets up the vehicle selector and requests the user's alert
 * settings. The static alertMode chooses the indicator for the paged and refresh fetches.
 */
package com.brimebex.connectedcar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.config.NotificationBadge;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.screens.DashboardAlertView;
import com.brimebex.connectedcar.responses.FetchAlertResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import d.g.a.Logger;
import d.f.a.presenter.BasePresenter;
import d.f.a.utils.PreferenceHelper;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;

import java.util.List;

public class DashboardAlertActivity extends BaseActivity implements BaseView, ProgressView {

    /**
     * Static, so one value is shared by every instance of this activity. In the paged and refresh
     * fetches, 1 shows the loader and any other value shows the progress view.
     */
    private static int alertMode;
    /**
     * Re-read from the "lastRecord" preference at the start of every fetch. It falls back to -1
     * when the stored text is not an integer.
     */
    private int lastRecordId;
    /**
     * Holds the "Id" extra as decimal text, or whatever a setter stored last, and is sent to
     * FetchVehicleDashboardAlerts. It stays null if neither has happened.
     */
    private String vehicleId;


    @Override
    protected BasePresenter createPresenter(BaseView view) {
        // Every method casts presenter to DashboardAlertView, so the type returned here must match
        // those casts.
        return new DashboardAlertView(view);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode extra is read but not stored
        getIntent().getExtras().getInt("mode", -1);
        if (getIntent().hasExtra("Id")) {
            // Bundle.getInt returns the -1 default if the extra has another type, which gives the
            // text "-1". An int extra of 42 gives "42".
            vehicleId = String.valueOf(getIntent().getExtras().getInt("Id", -1));
        }
        ((DashboardAlertView) presenter).initVehicleSelector();
        loadUserSettings();
    }

    /**
     * This is the activity's own ProgressView hook. loadFilteredAlerts passes the activity as its
     * progress view, so this hook runs for that request.
     */
    @Override
    public void showLoading() {
        ((DashboardAlertView) presenter).showProgressView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, but returning true still lets the menu be shown.
        return true;
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        Logger.log("alerts screen onCreateView");
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item selection is reported as consumed without any action.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Passes the activity itself as both view and progress view, so its showLoading and onResult
     * drive the indicators. Unlike the other fetches, it leaves the notification count and the
     * badge untouched and marks the presenter as filtered.
     */
    public void loadFilteredAlerts(String fromDate, String fromTime,
                                   String toDate, String toTime, int pageIndex) {
        int pageSize = ConfigurationReader.getApiPageSize("dashboardalert", getBaseActivity());
        try {
            // For example, a stored "57" gives 57, while the "" default returned when nothing is
            // stored throws NumberFormatException and gives -1.
            lastRecordId = Integer.valueOf(PreferenceHelper.getString(ConnectedCar.getInstance(), "lastRecord", ""));
        } catch (NumberFormatException e) {
            lastRecordId = -1;
        }

        ((ServiceFactory) component).getVehicleService().
                fetchFilterVehicleAlerts(lastRecordId, fromDate, fromTime, toDate, toTime, pageIndex, pageSize)
                .setCancelable(false).enqueue(new ServiceRequest(this, this) {
            @Override
            protected void showError(String error, int messageId) {
                // On failure the error text becomes the toolbar title, the empty state is shown,
                // and both indicators are hidden.
                setToolbarTitle(error);
                ((DashboardAlertView) presenter).showEmptyState(true);
                ((DashboardAlertView) presenter).hideProgressView();
                ((DashboardAlertView) presenter).hideLoader();
            }

            @Override
            protected void showData(Object object, int messageId) {
                FetchAlertResponse dashAlertResp = (FetchAlertResponse) object;
                DashboardAlertEntity lastAlert = null;
                List<DashboardAlertEntity> alertsList = dashAlertResp.getList();
                // A null or empty list leaves lastAlert null, so the stored id keeps its earlier
                // value. For alert ids [10, 11, 12], "12" is stored.
                if (alertsList != null && alertsList.size() > 0) {
                    lastAlert = alertsList.get(alertsList.size() - 1);
                }
                // Remember the id of the last received alert for the next request
                if (lastAlert != null) {
                    PreferenceHelper.putString(ConnectedCar.getInstance(), "lastRecord", String.valueOf(lastAlert.getId()));
                }
                ((DashboardAlertView) presenter).setHasFilter(true);
                ((DashboardAlertView) presenter).addAlerts(dashAlertResp.getList());
                ((DashboardAlertView) presenter).hideProgressView();
                ((DashboardAlertView) presenter).hideLoader();
                ((DashboardAlertView) presenter).setFiltering(false);
            }
        });

    }

    /**
     * Fetches one page of the current vehicle's alerts. Its local progress view picks the loader
     * or the progress view from alertMode, and its onResult hides both.
     */
    public void loadAlerts(int pageIndex) {
        int pageSize = ConfigurationReader.getApiPageSize("dashboardalert", getBaseActivity());

        try {
            lastRecordId = Integer.valueOf(PreferenceHelper.getString(ConnectedCar.getInstance(), "lastRecord", ""));
        } catch (NumberFormatException e) {
            lastRecordId = -1;
        }
        // Runs once per call, before the request is sent, whatever the request's outcome.
        UserSession.getInstance().reduceNotificationCount();
        ProgressView progressView = new ProgressView() {
            @Override
            public void showLoading() {
                if (getAlertMode() == 1) {
                    ((DashboardAlertView) presenter).showLoader();
                } else {
                    ((DashboardAlertView) presenter).showProgressView();
                }
            }

            @Override
            public void onResult(boolean success) {
                ((DashboardAlertView) presenter).hideLoader();
                ((DashboardAlertView) presenter).hideProgressView();
            }
        };
        ((ServiceFactory) component).getVehicleService().
                FetchVehicleDashboardAlerts(lastRecordId, vehicleId, pageIndex, pageSize)
                .setCancelable(false).enqueue(new ServiceRequest(this, progressView) {
            @Override
            protected void showError(String error, int messageId) {
                setToolbarTitle(error);
                ((DashboardAlertView) presenter).showEmptyState(true);
                ((DashboardAlertView) presenter).hideProgressView();
                ((DashboardAlertView) presenter).hideLoader();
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
                ((DashboardAlertView) presenter).addAlerts(dashAlertResp.getList());
                // The badge is refreshed and notifications are cancelled only after the new alerts
                // have been handed to the presenter.
                NotificationBadge.refreshBadge(DashboardAlertActivity.this);
                cancelNotifications();
                ((DashboardAlertView) presenter).hideProgressView();
                ((DashboardAlertView) presenter).hideLoader();
            }
        });


    }

    /**
     * Same request as loadAlerts, but it always asks for the first page. On success it clears the
     * filter flag and resumes scrolling, and its error handler does not hide the indicators
     * itself.
     */
    public void refreshAlerts(String title) {
        int pageSize = ConfigurationReader.getApiPageSize("dashboardalert", getBaseActivity());
        // Fixing the page at 1 makes the refresh restart from the first page whatever page was
        // loaded before.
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
                    ((DashboardAlertView) presenter).showLoader();
                } else {
                    ((DashboardAlertView) presenter).showProgressView();
                }
            }

            @Override
            public void onResult(boolean success) {
                ((DashboardAlertView) presenter).hideProgressView();
                ((DashboardAlertView) presenter).hideLoader();
            }
        };
        ((ServiceFactory) component).getVehicleService().
                FetchVehicleDashboardAlerts(lastRecordId, vehicleId, pageIndex, pageSize)
                .setCancelable(false).enqueue(new ServiceRequest(this, progressView) {
            @Override
            protected void showError(String error, int messageId) {
                setToolbarTitle(error);
                ((DashboardAlertView) presenter).showEmptyState(true);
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
                ((DashboardAlertView) presenter).setHasFilter(false);
                ((DashboardAlertView) presenter).addAlerts(dashAlertResp.getList());
                NotificationBadge.refreshBadge(DashboardAlertActivity.this);
                cancelNotifications();
                ((DashboardAlertView) presenter).setScrollPaused(false);
            }
        });
    }

    public int getAlertMode() {
        return alertMode;
    }

    /**
     * Requests the signed-in user through a progress view whose hooks do nothing, so no indicator
     * appears. UserSession must already hold a user, because its id is read before the request is
     * built.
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

                // The response is cast to UserEntity, and only its alert settings are passed on to
                // the presenter.
                UserEntity user = (UserEntity) object;
                ((DashboardAlertView) presenter).setUserAlerts(user.getUserAlertSettings());
            }
        });
    }

    /**
     * A null item skips only the log line. LannoTixActivity still starts, with a null "Device"
     * extra.
     */
    public void openDevice(DeviceEntity item) {
        if (item != null)
            Logger.log("vehicle device onclick item:" + item.getId());
        // The intent is built from getBaseActivity() and started from it.
        Intent i = new Intent(getBaseActivity(), LannoTixActivity.class);
        i.putExtra("Device", item);
        getBaseActivity().startActivity(i);

    }

    /**
     * Activity-level progress callback, used by loadFilteredAlerts: it hides both the progress
     * view and the loader.
     */
    @Override
    public void onResult(boolean success) {
        ((DashboardAlertView) presenter).hideProgressView();
        ((DashboardAlertView) presenter).hideLoader();
    }



    @Override
    public boolean isBusy() {
        // Always reports the activity as not busy.
        return false;
    }


    public void setAlertMode(int alertMode) {
        // The assignment goes to the static field, so it changes the mode for every instance.
        this.alertMode = alertMode;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleIdText(String vin) {
        // Writes the same field as setVehicleId.
        this.vehicleId = vin;
    }


}
