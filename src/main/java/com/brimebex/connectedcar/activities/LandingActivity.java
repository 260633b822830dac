/*
 * Start screen that loads startup data and then routes the user. Two flows start together. A token
 * refresh runs for a signed-in user. A data load either fetches error messages, configuration and
 * role features in a chain, each started from the previous step's callback, or, when all three
 * local tables already hold rows, marks the data ready at once and refreshes the cache in the
 * background. Both flows write shared boolean flags and call navigateIfReady, which opens the
 * dashboard, fades in the login container or shows a retry control. startLoading restarts both
 * flows after a connection failure.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.database.event.LocalizedText;
import com.brimebex.connectedcar.entities.ConfigurationEntity;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.responses.ConfigurationResponse;
import com.brimebex.connectedcar.responses.DisplayMessageResponse;
import com.brimebex.connectedcar.screens.LandingFragment;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.RefreshTokenForm;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceCall;
import d.f.a.service.ServiceRequest;
import d.f.a.presenter.BasePresenter;

import java.util.List;

public class LandingActivity extends BaseActivity {


    /**
     * The tracker is taken from the application in onCreate and sends a screen view on every
     * resume.
     */
    private Tracker analyticsTracker;

    @Override
    public void showLoading() {
        ((LandingFragment)presenter).showProgress();
    }

    @Override
    public void onResult(boolean showNoConnectionScreen) {
        ((LandingFragment)presenter).hideProgress();
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new LandingFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The title feature and fullscreen flag are set before super.onCreate, so they are in
        // place before any content view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // A launcher start that is not the task root is a duplicate: close it.
        if(!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            // Returning here keeps the closing duplicate from starting any requests.
            return;
        }


        // Both flows start together, and loadErrorMessages runs first. With a full cache it sets
        // dataReady and featuresLoaded synchronously. A signed-out user is then routed by
        // forceRefreshToken's immediate navigateIfReady call.
        loadErrorMessages();
        forceRefreshToken();

        ConnectedCar application = (ConnectedCar) getApplication();
        analyticsTracker = application.getGlobalTracker();
        // Auto activity tracking is switched on for this screen, in addition to the manual screen
        // view sent in onResume.
        analyticsTracker.enableAutoActivityTracking(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fullscreen is reapplied on every resume, because the system can clear the flag while the
        // activity is in the background.
        hideSystemUi();
        Util.trackScreenAnalytics(this, "landing_page_screen_android ");

        analyticsTracker.setScreenName("landing_screen_android");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void forceRefreshToken() {
        Logger.log("Landing screen force refresh token");

        // A signed-out user skips the refresh. tokenRefreshed stays false, which navigateIfReady
        // checks only for signed-in users.
        if(!UserSession.getInstance().isLoggedIn()) {
            navigateIfReady();
            return;
        }

        RefreshTokenForm form = new RefreshTokenForm();
        form.setRefreshToken(UserSession.getInstance().getUser().getRefreshToken());

        ProgressView refreshedTokenCallback = new ProgressView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onResult(boolean showNoConnectionScreen) {
                // tokenRefreshed is set only in this callback, not in showData, so the dashboard
                // waits for the refresh call to report its result.
                tokenRefreshed = true;
                navigateIfReady();
            }
        };

        ((ServiceFactory) component)
                .getUserService()
                .RefreshToken(UserSession.getTokenUrl(),form)
                .retryOnFailure(false)
                .enqueue(new ServiceRequest(this, refreshedTokenCallback) {
                             @Override
                             protected void showError(String message, int code) {
                                 Logger.log("Landing screen force refresh token failed");
                                 setToolbarTitle(message);
                             }
                             @Override
                             protected void showData(Object response, int code) {
                                 Logger.log("Landing screen force refresh token success");
                                 ((LandingFragment)presenter).showConfigCallRetry(false);
                                 // The device token is updated before the refreshed user replaces
                                 // the session user that openDashboard later reads.
                                 updateDeviceToken();

                                 User user = (User) response;
                                 UserSession.getInstance().setUser(user);
                             }

                             @Override
                             protected void onNoInternet(ServiceCall call) {
                                 // A connection failure sets loadFailed, which makes
                                 // navigateIfReady show the retry control.
                                 loadFailed = true;
                                 navigateIfReady();
                             }
                         }
                );
    }

    /**
     * These flags are shared by all the callbacks and start as false. loadFailed is set by
     * connection failures and cleared only by startLoading. Every other flag is only ever set to
     * true. dataReady comes from a full cache or the role-feature step, featuresLoaded from a full
     * cache or a successful role fetch, and tokenRefreshed from the refresh callback.
     */
    boolean loadFailed, featuresLoaded, messagesLoaded, tokenRefreshed, configurationLoaded, dataReady;

    /**
     * Decision order: first a no-internet failure, then readiness, then features. If features are
     * loaded, a signed-in user goes to the dashboard once the token refresh has answered, and anyone
     * else sees the login container. If features are missing, the retry control is shown.
     */
    private void navigateIfReady() {

        if(loadFailed) {
            ((LandingFragment)presenter).showConfigCallRetry(true);
            return;
        }

        // Example for a signed-in user with an empty cache. If the token refresh answers first,
        // dataReady is still false and this returns. When role features answer later, the call
        // finds tokenRefreshed true and opens the dashboard.
        if (!dataReady) return;

        if(featuresLoaded ) {
            if(UserSession.getInstance().isLoggedIn()) {
                // A signed-in user waits for the token refresh too, so the dashboard opens once.
                if (tokenRefreshed) {
                    openDashboard(UserSession.getInstance().getUser());
                }
            }
            else {
                ((LandingFragment)presenter).showConfigCallRetry(false);
                ((LandingFragment)presenter).fadeInLoginContainer();
            }
        }
        else {
            ((LandingFragment)presenter).showConfigCallRetry(true);
        }
    }

    private void openDashboard(User user) {

        UserSession.getInstance().setUser(user);
        Intent intent = new Intent(this,DashboardActivity.class);

        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the dashboard cannot
        // return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setResult(Activity.RESULT_OK);
        startActivity(intent);
        finish();
    }

    public void hideSystemUi() {
        // Below API 16 the window fullscreen flag is used. From API 16 on, the decor view's system
        // UI flag hides the status bar.
        if (Build.VERSION.SDK_INT < 16) {//ye olde method
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Runs one ping through Runtime.exec and blocks the calling thread until it exits. Only exit
     * code 0 counts as connected, and any exception yields false.
     */
    public boolean hasInternetConnection() {
        try {
            Runtime runtime = Runtime.getRuntime();
            Process mIpAddrProcess = runtime.exec("ping -c 1 google.com");
            int mExitValue = mIpAddrProcess.waitFor();
            if(mExitValue==0){
                return true;
            }else{
                return false;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public void startLoading() {
        // Only loadFailed is reset, so flags already set from an earlier attempt still count when
        // navigateIfReady runs again.
        loadFailed = false;
        loadErrorMessages();
        forceRefreshToken();
    }
    public void goToLogin() {

        startActivity(new Intent(this,LoginActivity.class));

    }
    private void loadErrorMessages() {
        Logger.log("loadAllErrorMessages displayMessages ");

        // All rows of three cached tables are read on the calling thread.
        List<LocalizedText> errormsgRecords = AppDatabase.getInstance(this).getErrorMessageDao().getAll();
        List<RoleEntity> roleRecords = AppDatabase.getInstance(this).getRoleDao().getAll();
        List<ConfigurationEntity> configRecords = AppDatabase.getInstance(this).getConfigurationDao().getAll();

        // If any of the three tables is null or empty, the full network chain runs with progress
        // shown. Only when all three hold rows is the cached path taken.
        if(errormsgRecords== null || errormsgRecords.size() ==0 ||
                roleRecords== null || roleRecords.size() ==0||
                configRecords== null || configRecords.size() ==0){
            Logger.log("loadAllErrorMessages displayMessages ");

            ((ServiceFactory) component)
                    .getConfigurationService()
                    .displayMessages("BrimeBex")
                    .enqueue(new ServiceRequest(this, new ProgressView() {
                        @Override
                        public void showLoading() {
                            ((LandingFragment)presenter).showProgress();
                        }

                        @Override
                        public void onResult(boolean showNoConnectionScreen) {
                            // This step's onResult, not showData, marks messages as loaded and
                            // starts loadConfiguration.
                            messagesLoaded = true;

                            loadConfiguration();

                        }
                    }) {
                                 @Override
                                 protected void showError(String message, int code) {
                                     Logger.log("load error messages failed");
                                     setToolbarTitle(message);
                                 }
                                 @Override
                                 protected void showData(Object response, int code) {
                                     DisplayMessageResponse messageResponse = (DisplayMessageResponse) response;
                                     // Fetched messages are written to the local cache, so a later
                                     // launch can take the cached path.
                                     DatabaseTasks.insertErrorMessages(messageResponse.getList());
                                     Logger.log("Insert Error Mesage to cache ");
                                 }
                                 @Override
                                 protected void onNoInternet(ServiceCall call) {
                                     loadFailed = true;
                                     navigateIfReady();
                                 }
                             }
                    );

        }else{
            // With a full cache, navigation does not wait on the network. The background refresh
            // below only updates the stored data.
            featuresLoaded = true;
            dataReady = true;
            loadErrorMessagesIntoCache();
        }


    }

    /**
     * Background refresh chain: messages, then configurations, then role features. Each next step
     * starts from showData, so the chain stops at the first failure, and errors are only logged. A
     * connection failure here sets loadFailed without calling navigateIfReady.
     */
    public void loadErrorMessagesIntoCache() {
        ((ServiceFactory) component)
                .getConfigurationService()
                .displayMessages("BrimeBex")
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 Logger.log("load error messages failed");
                             }
                             @Override
                             protected void showData(Object response, int code) {
                                 DisplayMessageResponse messageResponse = (DisplayMessageResponse) response;
                                 DatabaseTasks.insertErrorMessages(messageResponse.getList());
                                 Logger.log("insert error messages into cache");

                                 loadConfigurationIntoCache();
                             }
                             @Override
                             protected void onNoInternet(ServiceCall call) {
                                 loadFailed = true;
                             }
                         }
                );
    }

    /**
     * Second step of the startup chain. showData stores the configurations and starts the
     * role-feature step. showError hides progress and shows the retry control.
     */
    private void loadConfiguration() {
        Logger.log("load configuration");

        ((ServiceFactory) component)
                .getConfigurationService()
                .configurations()
                .enqueue(new ServiceRequest(this, new ProgressView() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void onResult(boolean showNoConnectionScreen) {
                        // This check usually returns early, because dataReady is set only when the
                        // role-feature step answers.
                        navigateIfReady();
                    }
                }) {
                             @Override
                             protected void showError(String message, int code) {
                                 Logger.log("load configuration failed");
                                 setToolbarTitle(message);
                                 ((LandingFragment)presenter).hideProgress();
                                 ((LandingFragment)presenter).showConfigCallRetry(true);
                             }
                             @Override
                             protected void onNoInternet(ServiceCall call) {
                                 loadFailed = true;
                                 navigateIfReady();
                             }
                             @Override
                             protected void showData(Object response, int code) {
                                 Logger.log("load configuration success");
                                 configurationLoaded = true;
                                 DatabaseTasks.insertConfigurations(((ConfigurationResponse) response).getList());
                                 loadRoleFeatures();
                             }
                         }
                );
    }

    public void loadConfigurationIntoCache() {
        ((ServiceFactory) component)
                .getConfigurationService()
                .configurations()
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 Logger.log("load configuration failed");

                             }
                             @Override
                             protected void showData(Object response, int code) {
                                 Logger.log("load configuration success");

                                 DatabaseTasks.insertConfigurations(((ConfigurationResponse) response).getList());
                                 loadRoleFeaturesFromServer();
                             }
                         }
                );
    }

    /**
     * Final startup step. onResult hides progress, sets dataReady and routes. featuresLoaded is
     * set only in showData, so a failed fetch leads navigateIfReady to show the retry control.
     */
    private void loadRoleFeatures() {
        Logger.log("load role features");
        ((ServiceFactory) component)
                .getUserService()
                .GetRoleFeatures()
                .enqueue(new ServiceRequest(this, new ProgressView() {
                                     @Override
                                     public void showLoading() {
                                     }

                                     @Override
                                     public void onResult(boolean showNoConnectionScreen) {
                                         ((LandingFragment)presenter).hideProgress();
                                         dataReady = true;
                                         navigateIfReady();
                                     }
                                 }
                         ) {
                             @Override
                             protected void showError(String message, int code) {
                                 Logger.log("load role features failed");
                                 setToolbarTitle(message);
                             }

                             @Override
                             protected void showData(Object response, int code) {
                                 Logger.log("load role features success");
                                 featuresLoaded = true;
                             }
                             @Override
                             protected void onNoInternet(ServiceCall call) {
                                 loadFailed = true;
                                 navigateIfReady();
                             }
                         }
                );
    }
    /**
     * Last step of the background refresh chain, and it only logs the outcome.
     */
    public void loadRoleFeaturesFromServer() {
        ((ServiceFactory) component)
                .getUserService()
                .GetRoleFeatures()
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 Logger.log("load role features failed");
                             }

                             @Override
                             protected void showData(Object response, int code) {
                                 Logger.log("load role features success");
                             }
                         }
                );
    }


}
