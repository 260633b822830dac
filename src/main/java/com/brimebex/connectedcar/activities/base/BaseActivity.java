/*
 * Shared base for the app's screens that ties the activity lifecycle to push-notification
 * handling, service calls and session management. onResume registers five local broadcast
 * receivers and onPause unregisters them, so ride, subscription and other notification intents
 * reach only the resumed screen. That screen answers them with dialogs, ride lookups or by
 * forwarding to the live-tracking screen. Three static flags, shared by every subclass instance,
 * track window focus and whether the app went to the background; coming back to the foreground
 * triggers an app version check. Calls handed to refreshAuthToken are parked in pendingCallbacks
 * and replayed once a new user is stored, and logout removes the push token, clears local session
 * data and opens the landing screen.
 */
package com.brimebex.connectedcar.activities.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brimebex.android.components.ProgressDialogHelper;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.RideLiveTrackingActivity;
import com.brimebex.connectedcar.activities.WebViewActivity;
import com.brimebex.connectedcar.callbacks.NotificationCallback;
import com.brimebex.connectedcar.callbacks.PermissionResultListener;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.entities.SingleRideEntity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.config.NotificationBadge;
import com.brimebex.connectedcar.responses.AppVersionResponse;
import com.brimebex.connectedcar.screens.DashboardFragment;
import com.brimebex.connectedcar.service.BodyRiderFeeback;
import com.brimebex.connectedcar.service.PushNotificationReceiver;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.ServiceProtocol;
import com.brimebex.connectedcar.service.body.AppLanguageBody;
import com.brimebex.connectedcar.service.body.DeviceTokenBody;
import com.brimebex.connectedcar.service.body.LogoutBody;
import com.brimebex.connectedcar.service.body.RefreshTokenForm;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceHouseholderDashboard;
import com.brimebex.connectedcar.signalR.ServiceNotificationHub;
import com.brimebex.connectedcar.ui.base.BaseFragment;
import com.brimebex.connectedcar.utils.MTContextWrapper;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceCall;
import d.f.a.service.ServiceRequest;
import d.f.a.utils.PreferenceHelper;
import d.f.a.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends app.activity.BaseActivity implements ProgressView {



    /////////////////////////////////////////////////////
    //////////// Fields
    /////////////////////////////////////////////////////

    protected static final String TAG = BaseActivity.class.getName();
    /**
     * Single receiver for permission results, set through setPermissionListener. A later set
     * replaces the earlier one, and while it is null results are handled only by the superclass.
     */
    PermissionResultListener permissionListener;

    /**
     * Static, so all activities extending this class share it. onAppBackground sets it when a stop
     * happens with no focused window, and onAppForeground clears it and then runs the version
     * check. wasStopped reports it.
     */
    private static boolean appInBackground = false;
    /**
     * Last focus state seen by onWindowFocusChanged in any subclass instance. onAppBackground
     * reads it to tell a move between the app's own screens from leaving the app.
     */
    private static boolean windowFocused = false;
    /**
     * While true, the next focus loss is treated as if focus were kept, and the flag then clears
     * itself. isPending reports it.
     */
    private static boolean ignoreFocusLoss = false;

    /**
     * The running seven-day expiry check. It is null before the first check and again after a
     * check completes, because onPostExecute resets it.
     */
    private SevenDayExpiryTask expiryCheckTask;

    /**
     * Built lazily on the first showLocationPermissionDialog call and reused afterwards.
     */
    private Dialog locationPermissionDialog;

    /**
     * Ticks counted by startAcceptCountdown, reset to 0 each time a countdown starts.
     */
    int retryCount = 0;
    /**
     * Created while the activity is constructed on the main thread, so the countdown runnables
     * posted to it run there and may touch the dialog and the toolbar.
     */
    private Handler handler = new Handler();
    /**
     * Calls waiting for a token refresh, each mapped to the request that should get its result.
     * Adding the same call again replaces its request. addPendingCallback fills it and a
     * successful refresh empties it.
     */
    private HashMap<ServiceCall, ServiceRequest> pendingCallbacks = new HashMap<>();

    /**
     * Default EventBus instance. onResume posts plain String events on it, so a subscriber must
     * accept a String to receive them.
     */
    private EventBus eventBus = EventBus.getDefault();



    @Override
    protected ServiceFactory createComponent() {
        return ConnectedCar.getInstance().getServiceFactory();
    }


    /////////////////////////////////////////////////////
    //////////// Receivers
    /////////////////////////////////////////////////////

    private final BroadcastReceiver rideEventReceiver = new BroadcastReceiver() {
        // Registered for the action "rideId" and reads the NotificationDataEntity from an extra of
        // the same name. Event type 31 fetches the ride and shows an accept prompt, and types 27,
        // 37 and 38 go to the tracking screen or a dialog. Any other type, a missing extra or a
        // null entity is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("rideId")) {
                NotificationDataEntity notification = intent.getParcelableExtra("rideId");
                if (notification != null) {
                    if (notification.getEventType() == 31) {
                        Logger.info("get ride notification DriverAccepted");
                        // Passing true makes openRideById show the accept/decline dialog instead
                        // of opening the tracking screen.
                        openRideById(notification, true);

                    }
                    else if (notification.getEventType() == 27 ||
                            notification.getEventType() == 37 ||
                            notification.getEventType() == 38) {

                        // When the current screen is RideLiveTrackingActivity, the notification
                        // goes to that screen instead of a dialog. The cast relies on that
                        // activity implementing NotificationCallback.
                        if (BaseActivity.this.getBaseActivity() instanceof RideLiveTrackingActivity) {
                            ((NotificationCallback) BaseActivity.this.getBaseActivity())
                                    .onNotification(notification);
                        }
                        else {
                            showRideNotificationDialog(notification);
                        }
                    }
                }
            }
        }
    };
    /**
     * Registered for the action "maintenanceEvent". It reacts only to event type 48 with a nonzero
     * device id, loading that device from the local database and showing its expiry dialog.
     */
    private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("extra")) {
                NotificationDataEntity notification = intent.getParcelableExtra("extra");
                if (notification != null
                        && notification.getEventType() == 48) {

                    Logger.info("subscription object notification is :" + notification.toString());
                    if (notification.getDeviceId() != 0){
                        // The DAO lookup runs synchronously inside onReceive, on the thread
                        // delivering the broadcast, before the dialog is built.
                        DeviceEntity device =
                                AppDatabase.getInstance(BaseActivity.this.getBaseActivity()).getTripDao()
                                        .getByDeviceId(notification.getDeviceId());
                        Util.displayDeviceExpiryDialog(BaseActivity.this.getBaseActivity(), device);
                    }
                }
            }
        }
    };

    /**
     * Registered for the action "rideTripReminder". It reads the notification only when both the
     * "extra" parcelable and a non-null "rideTripReminder" extra are present.
     */
    private final BroadcastReceiver tripReminderReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("notification rider trip reminder SMSreceiver");
            if (intent != null && intent.hasExtra("extra")) {
                if (intent.getExtras() != null && intent.getExtras().get("rideTripReminder") != null) {
                    NotificationDataEntity notification = intent.getParcelableExtra("extra");


                }
            }
        }
    };

    /**
     * Registered directly in onResume for "MiscellaneousNotification". It applies the same type 48
     * and nonzero device id test as subscriptionReceiver and shows the same device expiry dialog.
     */
    private final BroadcastReceiver miscellaneousReceiver = new BroadcastReceiver() {
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("extra")) {
                NotificationDataEntity notification = intent.getParcelableExtra("extra");
                if (notification != null
                        && notification.getEventType() == 48) {

                    Logger.info("subscription object notification is :" + notification.toString());
                    if (notification.getDeviceId() != 0){
                        DeviceEntity device =
                                AppDatabase.getInstance(BaseActivity.this.getBaseActivity()).getTripDao()
                                        .getByDeviceId(notification.getDeviceId());
                        Util.displayDeviceExpiryDialog(BaseActivity.this.getBaseActivity(), device);
                    }
                }
            }
        }
    };

    /**
     * Registered directly in onResume for "DriverAlertNotification", and reads the notification
     * from the "extra" key when that key is present.
     */
    private final BroadcastReceiver driverAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.hasExtra("extra")) {
                NotificationDataEntity notification = intent.getParcelableExtra("extra");
            }

        }
    };


    /////////////////////////////////////////////////////
    ////////////  LifeCycle
    /////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {



        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // All five receivers registered in onResume are removed here: the three from
        // registerReceivers and the two registered directly. A receiver added in onResume has to
        // be added to this list too, or it keeps receiving broadcasts while the screen is paused.
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(rideEventReceiver);
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(subscriptionReceiver);
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(miscellaneousReceiver);
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(driverAlertReceiver);
        LocalBroadcastManager.getInstance(this.getBaseActivity()).unregisterReceiver(tripReminderReceiver);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Superclass handling comes first, and then the listener, if one is set, sees the same
        // arguments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {


        super.onResume();
        // Posts the stored expiry state, runs the expiry check for users who are not secondary
        // householders, sends a pending language change and re-registers the receivers removed in
        // onPause.
        Logger.info("base activity is on resume");
        // Reads the "isDeviceExpired" preference, which is false when absent, and posts one of two
        // String events, so subscribers get the current state on every resume.
        if (PreferenceHelper.getBoolean(this.getBaseActivity(), "isDeviceExpired", false))
            eventBus.post("isDeviceExpiry");
        else
            eventBus.post("isDeviceNotExpired");

        // Only the exact string "True" skips the check. Any exception, such as no user in the
        // session or a null secondary-householder value, is logged and the check is skipped for
        // this resume.
        try{
         if (!UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True"))
             checkDeviceExpiry();
        }
        catch (Exception ex){
            Logger.error("error when check devices expiry seven days");
        }




        // The flag is cleared only when an access token exists. A language change made without a
        // token stays pending until a resume that has one, and the server is told once.
        if (UserSession.getInstance().isLanguageChanged()) {
            if (!StringUtils.isEmpty(UserSession.getInstance().getUser().getAccessToken())) {
                UserSession.getInstance().setLanguageChanged(false);
                updateAppLanguage();
            }
        }

        // Registration here pairs with the unregistration in onPause, so only the resumed screen
        // receives these broadcasts.
        registerReceivers();
        LocalBroadcastManager.getInstance(this.getBaseActivity()).registerReceiver(miscellaneousReceiver, new IntentFilter("MiscellaneousNotification"));
        LocalBroadcastManager.getInstance(this.getBaseActivity()).registerReceiver(driverAlertReceiver, new IntentFilter("DriverAlertNotification"));
    }

    @Override
    protected void onStart() {
        // onAppForeground runs before super.onStart and reads appInBackground as the last stop
        // left it.
        Log.d(TAG, "onStart isAppWentToBg " + appInBackground);

        onAppForeground();

        super.onStart();
    }



    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop ");

        // Runs after super.onStop. If another of the app's screens already holds focus when this
        // one stops, windowFocused is true and nothing changes. After a focus loss with no new
        // focus, this stop marks the app as backgrounded.
        onAppBackground();


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        // The raw value is stored first and may then be overridden just below.
        windowFocused = hasFocus;


        // a single focus loss is ignored while the flag is set
        if (ignoreFocusLoss) {
            // Example: with the flag true and focus lost, windowFocused ends true and the flag
            // false, so the next onStop does not mark the app as backgrounded. A second loss is
            // then recorded normally.
            if (!hasFocus) {
                ignoreFocusLoss = false;
                windowFocused = true;
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }


    /////////////////////////////////////////////////////
    //////////// Public Methods
    /////////////////////////////////////////////////////
    public void updateDeviceToken() {
        // Registers the current push token with the server, and first asks for removal of the
        // stored old token when it differs. The Firebase success listener is bound to this
        // activity, so it is dropped if the activity stops before the token arrives.
        Logger.info("update device token");
        // When isDeviceTokenChanged is true, removal is started and not awaited, so removal and
        // update may finish in either order. The removal sends the stored old token and empties
        // "refreshToken" once it succeeds.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();

                // Computed before any request is sent. The "refreshToken" preference is used as
                // the previously registered push token.
                boolean tokenChanged = BaseActivity.this.isDeviceTokenChanged();
                String currentVersion = null;
                // When package info can't be read, currentVersion stays null and both requests
                // send a null app version.
                try {
                    PackageInfo packageInfo = getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    currentVersion  = packageInfo.versionName;
                    Logger.info("current version :"+currentVersion);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (tokenChanged){
                    Logger.info("should remove last device token :"+tokenChanged);
                    DeviceTokenBody oldBody = new DeviceTokenBody();
                    oldBody.setDeviceToken(PreferenceHelper.getString(BaseActivity.this.getBaseActivity(),
                            "refreshToken", ""));
                    oldBody.setDeviceTokenType(PushNotificationReceiver.DEVICE_ANDROID);
                    oldBody.setAppVersion(currentVersion);
                    oldBody.setAppOS("android");
                    ((ServiceFactory) component).getUserService().removeDeviceToken(oldBody)
                            .retryOnFailure(false).enqueue(new ServiceRequest(BaseActivity.this,
                            BaseActivity.this) {
                        @Override
                        protected void showError(String error, int errorCode) {
                            Logger.info("Remove Device Token Failed:");
                        }

                        @Override
                        protected void showData(Object data, int responseCode) {
                            Logger.info("Remove Device Token Success:");
                            PreferenceHelper.putString(BaseActivity.this.getBaseActivity(),
                                    "refreshToken", "");
                        }
                    });
                }
                // The update is sent whether or not a removal was started, and its result is only
                // logged.
                DeviceTokenBody body = new DeviceTokenBody();
                body.setDeviceToken(newToken);
                body.setDeviceTokenType(PushNotificationReceiver.DEVICE_ANDROID);
                body.setAppVersion(currentVersion);
                body.setAppOS("android");

                ((ServiceFactory) component).getUserService().updateDeviceToken(body)
                        .retryOnFailure(false)
                        .enqueue(new ServiceRequest(BaseActivity.this, BaseActivity.this) {
                    @Override
                    protected void showError(String error, int errorCode) {
                        Logger.info("update device token failed ");
                    }

                    @Override
                    protected void showData(Object data, int responseCode) {
                        Logger.info("update device token success ");
                    }
                });
            }
        });
    }

    /**
     * Maps the call to the request that should get its eventual result. refreshAuthToken calls
     * this before starting the refresh, so the call that triggered it is replayed along with the
     * others.
     */
    public void addPendingCallback(ServiceCall serviceCall, ServiceRequest request) {
        Logger.info("add service call back to map");
        pendingCallbacks.put(serviceCall, request);
    }


    /**
     * Called from every onStop. Once set, appInBackground stays true until a later onStart runs
     * onAppForeground.
     */
    public void onAppBackground() {
        // the app only counts as backgrounded when no window holds focus
        if (windowFocused) return;
        appInBackground = true;
        Logger.infoWithTag(BaseActivity.class.getName(), "App is Going to Background");


    }

    protected void checkDeviceExpiry() {
        Logger.info("check devices seven days expiry");
        // If a task is held and not cancelled, it is cancelled and no new one starts; otherwise a
        // fresh task runs. A finished check nulls the field, so the next call starts again. A
        // cancelled task stays in the field marked cancelled, so the call after that also starts a
        // new one.
        if (expiryCheckTask != null && !expiryCheckTask.isCancelled())
            expiryCheckTask.cancel(true);
        else {
            expiryCheckTask = new SevenDayExpiryTask();
            expiryCheckTask.execute();
        }
    }

    public void cancelNotifications() {
        // Cancels every notification this app has posted. The null check covers getSystemService
        // returning no manager.
        NotificationManager  notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();

    }

    public void startAcceptCountdown(int maxCount, Dialog dialog) {
        // Ticks once a second on the shared handler. When the count passes maxCount, it stops,
        // dismisses the dialog and shows the "RID50LabeNotAvailableRide" message in the toolbar.
        // Example: maxCount 50 dismisses on tick 51, about 51 seconds after the call; a maxCount
        // of 0 or below dismisses on the first tick, after one second.
        retryCount = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ++retryCount;

                if (retryCount > maxCount) {
                    handler.removeCallbacks(this);

                    dialog.dismiss();

                    setToolbarTitle(DatabaseTasks.getErrorMessage("RID50LabeNotAvailableRide",
                            UserSession.getInstance().getLanguage()));
                    return;
                }
                // The runnable reposts itself only while the limit hasn't been passed, so each
                // countdown keeps at most one pending tick.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public void checkAppVersion() {

        ((ServiceFactory) component).getConfigurationService().getLastAppVersion("motorna", "android")
                .retryOnFailure(false).enqueue(new ServiceRequest(BaseActivity.this, BaseActivity.this) {
            @Override
            protected void showError(String message, int code) {
                // The error message is shown as the toolbar title, not in a dialog.
                setToolbarTitle(message);
            }

            @Override
            protected void showData(Object data, int responseCode) {
                AppVersionResponse appVersionResponse = (AppVersionResponse)data;


                // A null response skips the comparison entirely.
                if (appVersionResponse != null){
                    try {
                        PackageInfo packageInfo = getPackageManager()
                                .getPackageInfo(getPackageName(), 0);
                        String currentVersion  = packageInfo.versionName;
                        Logger.info("current version :"+currentVersion);
                        List<String> availableVersionList = appVersionResponse.getVersionList();
                        if (availableVersionList != null && availableVersionList.size() > 0) {
                            Logger.info("list versions available :" + availableVersionList.toString());
                            if (!availableVersionList.contains(currentVersion)) {
                                BaseActivity.this.showUpdateDialog();
                            }
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.infoWithTag(getClass().getName(), e.getMessage().toString());
                    }
                }

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //apply the context wrapper on base
        super.attachBaseContext(MTContextWrapper.wrap(newBase,
                UserSession.getInstance().getLanguage()));
    }

    public void openRideById(final NotificationDataEntity notification, boolean acceptRideRequest) {
        // Fetches the ride behind the notification's id while a progress dialog shows, and
        // dismisses the dialog on both outcomes. With acceptRideRequest true, the accept/decline
        // dialog follows. With false, the tracking screen opens with the ride in the "SingleRide"
        // extra.
        ProgressDialogHelper.showProgressDialog(this, getString(R.string.Gen_Gen_lbl_please_wait), "");
        ((ServiceFactory) component).getDriverService().getRideById(notification.getId())
                .retryOnFailure(false).enqueue(new ServiceRequest(BaseActivity.this, this) {
            @Override
            protected void showError(String message, int code) {
                ProgressDialogHelper.dismissProgressDialog();
                setToolbarTitle(message);
            }

            @Override
            protected void showData(Object data, int responseCode) {

                ProgressDialogHelper.dismissProgressDialog();
                SingleRideEntity ride = (SingleRideEntity)data;

                if (acceptRideRequest) {
                    BaseActivity.this.showRideAcceptDialog( ride, notification);
                }
                else {
                    Intent trackingIntent = new Intent(BaseActivity.this.getBaseActivity(),
                            RideLiveTrackingActivity.class);
                    trackingIntent.putExtra("SingleRide", ride);
                    BaseActivity.this.startActivity(trackingIntent);

                    // presenter is inherited, and its zones are refreshed only when it is a
                    // DashboardFragment.
                    if (BaseActivity.this.presenter instanceof DashboardFragment) {
                        ((DashboardFragment) BaseActivity.this.presenter).refreshZones();
                    }
                }
            }
        });
    }

    public HashMap<ServiceCall, ServiceRequest> getPendingCallbacks() {
        // Returns the live map, not a copy, so changes made by callers alter what refreshAuthToken
        // replays.
        return pendingCallbacks;
    }

    public void logoutUser() {
        Logger.info("logout user");
        // After 900 ms this clears session data, finishes this screen, opens LandingActivity and
        // then logs the analytics event. The Handler is built on the calling thread's looper, and
        // session data is cleared before the landing screen starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                clearSessionData();

                BaseActivity.this.finish();
                BaseActivity.this.navigateTo(LandingActivity.class);

                Util.trackEventAnalytics("logout_button_click_event");

            }
        }, 900);
    }

    public void callLogoutApi() {
        Logger.info("logout user call");

        // Sends an empty LogoutBody to the session's revocation URL. Both outcomes are only
        // logged, and nothing local changes here.
        LogoutBody logoutBody = new LogoutBody();
        ((ServiceFactory) component).getUserService().LogoutUser(UserSession.getRevocationUrl(),
                logoutBody)
                .retryOnFailure(false).enqueue(new ServiceRequest(this,
                BaseActivity.this) {
            @Override
            protected void showError(String message, int code) {
               Logger.info("logout user call failed");
            }

            @Override
            protected void showData(Object data, int responseCode) {
                Logger.info("logout user call success");
            }
        });
    }

    public void navigateTo(Class<? extends BaseActivity> n) {
        // Starts the given screen without finishing this one. logoutUser finishes first when it
        // needs to leave.
        startActivity(new Intent(BaseActivity.this, n));
    }

    public void stopDashboardService(){
        // Stops the householder dashboard service. clearSessionData calls this during logout.
        Intent serviceIntent = new Intent(BaseActivity.this.getBaseActivity(), ServiceHouseholderDashboard.class);
        BaseActivity.this.stopService(serviceIntent);
    }

    public void stopNotificationHub(){
        // Stops the notification hub service. clearSessionData calls this right after stopping the
        // dashboard service.
        Intent serviceIntent = new Intent(BaseActivity.this.getBaseActivity(), ServiceNotificationHub.class);
        BaseActivity.this.stopService(serviceIntent);
    }

    public void openWebView(int idWebView,String Type) {

        // idWebView is resolved to a string for the "Title" extra, and Type is passed through
        // unchanged.
        Intent intent = new Intent(this.getBaseActivity(), WebViewActivity.class);
        intent.putExtra("Title", getString(idWebView));
        intent.putExtra("Type", Type);
        startActivity(intent);

    }

    protected void clearSessionData() {

        // Runs in a fixed order: app data, badge, flags, both services, and UserSession.logout
        // last. logoutUser calls it before opening the landing screen.
        ConnectedCar.getInstance().clearData();
        NotificationBadge.clearBadge(this);
        ConnectedCar.getInstance().getFlags().clear();
        stopDashboardService();
        stopNotificationHub();

        UserSession.getInstance().logout();
    }

    public void confirmLogout() {

        // On confirm, notifications are cancelled, removeDeviceToken starts asynchronously and
        // logoutUser schedules the local logout 900 ms later. Token removal and the server logout
        // can therefore finish after local session data is cleared. Declining only dismisses.
        Util.confirmDelete(BaseActivity.this.getBaseActivity(),
                DatabaseTasks.getErrorMessage("LogoutConfirmation",
                        UserSession.getInstance().getLanguage()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelNotifications();
                        removeDeviceToken();
                        logoutUser();
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    public void refreshAuthToken(ServiceCall call, ServiceRequest request) {
        // Parks the given call and sends the stored refresh token to the token URL. Success stores
        // the returned User and replays every parked call. Failure cancels notifications and logs
        // the user out. Both branches clear the refresh-in-progress flag on ServiceProtocol, so a
        // later refresh can start.
        RefreshTokenForm refreshToken = new RefreshTokenForm();
        refreshToken.setRefreshToken(UserSession.getInstance().getUser().getRefreshToken());
        Logger.debug("refresh token call");
        this.addPendingCallback(call, request);
        ((ServiceFactory) component).getUserService().RefreshToken(UserSession.getTokenUrl(),
                refreshToken)
                .retryOnFailure(false).enqueue(new ServiceRequest(BaseActivity.this,
                BaseActivity.this) {
            @Override
            protected void showError(String message, int code) {
                Logger.debug("refresh token call failed with response :message :"+message+" and error code :"+code);
                ServiceProtocol.getInstance().setRefreshInProgress(false);
                cancelNotifications();
                logoutUser();
            }

            @Override
            protected void showData(Object data, int responseCode) {
                User user = (User) data;
                Logger.debug("refresh token call success");
                ServiceProtocol.getInstance().setRefreshInProgress(false);
                UserSession.getInstance().setUser(user);

                // replay the calls that waited for the new token
                for (Map.Entry<ServiceCall, ServiceRequest> callback : getPendingCallbacks().entrySet()) {
                    Logger.info("set other call enqueue");
                    // Each request is reactivated before a clone of its call is enqueued with it,
                    // so that request receives the result of the new attempt.
                    callback.getValue().activate();
                    callback.getKey().clone().enqueue(callback.getValue());
                }
                // Cleared after the loop instead of inside it, because removing entries while
                // iterating entrySet would throw a ConcurrentModificationException.
                pendingCallbacks.clear();
            }
        });

    }

    public void registerReceivers() {
        // Registers three of the five receivers. onResume registers the other two after calling
        // this, and onPause removes all five.
        LocalBroadcastManager.getInstance(BaseActivity.this.getBaseActivity()).registerReceiver(rideEventReceiver, new IntentFilter("rideId"));
        LocalBroadcastManager.getInstance(BaseActivity.this.getBaseActivity()).registerReceiver(subscriptionReceiver,
                new IntentFilter("maintenanceEvent"));
        LocalBroadcastManager.getInstance(BaseActivity.this.getBaseActivity()).registerReceiver(tripReminderReceiver,
                new IntentFilter("rideTripReminder"));
    }

    public void removeDeviceToken() {
        // Fetches the current push token and asks the server to remove it. The server logout and
        // the emptying of the "refreshToken" preference run from the progress listener's onResult,
        // so they depend on the request machinery reporting a result to that listener. showData
        // and showError only log.
        Logger.info("remove device token");

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String newToken = instanceIdResult.getToken();

                Logger.info("new token firebase :"+newToken);

                // A missing package name leaves currentVersion null, and the removal is still sent
                // with a null version.
                String currentVersion = null;
                try {
                    PackageInfo packageInfo = getPackageManager()
                            .getPackageInfo(getPackageName(), 0);
                    currentVersion  = packageInfo.versionName;
                    Logger.info("current version :"+currentVersion);
                }
                catch (PackageManager.NameNotFoundException ex) {
                    Logger.error("given package, application, or component name cannot be found.");
                }

                DeviceTokenBody body = new DeviceTokenBody();
                body.setDeviceToken(newToken);
                body.setDeviceTokenType(PushNotificationReceiver.DEVICE_ANDROID);
                body.setAppVersion(currentVersion);
                body.setAppOS("android");
                // Used instead of this activity as the ProgressView for this one request, so
                // showLoading does nothing and no loading UI appears for the removal.
                ProgressView progressListener = new ProgressView() {
                    @Override
                    public void showLoading() {

                    }



                    @Override
                    public void onResult(boolean hasData) {

                        callLogoutApi();
                        PreferenceHelper.putString(BaseActivity.this.getBaseActivity(),
                                "refreshToken", "");
                    }
                };

                ((ServiceFactory) component).getUserService().removeDeviceToken(body)
                        .retryOnFailure(false).enqueue(new ServiceRequest(BaseActivity.this,
                        progressListener) {
                    @Override
                    protected void showError(String error, int errorCode) {
                        Logger.info("Remove Device Token Failed:");
                    }

                    @Override
                    protected void showData(Object data, int responseCode) {
                        Logger.info("Remove Device Token Success:");
                    }
                });
            }
        });
    }

    public void updateAppLanguage() {
        // Sends the session language to the server. onResume calls this once per language change
        // when an access token exists, and the outcome is only logged.
        AppLanguageBody languageBody = new AppLanguageBody();
        languageBody.setLanguage(UserSession.getInstance().getLanguage());

        ((ServiceFactory) component).getUserService().putAppLanguage(languageBody)
                .retryOnFailure(false).enqueue(new ServiceRequest(BaseActivity.this,
                BaseActivity.this) {
            @Override
            protected void showError(String message, int code) {
                Logger.info("language is not changed"+message);
            }

            @Override
            protected void showData(Object data, int responseCode) {
                Logger.info("language is changed");
            }
        });
    }


    public void setPermissionListener(PermissionResultListener listener) {
        permissionListener = listener;
    }

    public void showDialogFragment(BaseFragment dialogFragment) {
        // The fragment is added with its own name as tag. commitAllowingStateLoss lets this run
        // after the activity state is saved without an IllegalStateException, but the addition may
        // be lost if the activity is restored.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

        fm.add(dialogFragment, dialogFragment.getFragmentName())
                .commitAllowingStateLoss();
    }

    @Override
    public boolean wasStopped() {
        // Returns the static flag shared by all screens, so it reflects the whole app, not just
        // this instance.
        return appInBackground;
    }

    @Override
    public boolean isPending() {
        // Returns the static flag that makes onWindowFocusChanged ignore the next focus loss.
        return ignoreFocusLoss;
    }

    @Override
    public boolean isFocused() {
        // Returns the last focus state recorded by any screen extending this class.
        return windowFocused;
    }

    public void showUpdateDialog() {
        // Non-cancellable, so back press can't close it. The only button is OK, which tries the
        // store links and dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setMessage(getString(R.string.App_Version_UsrPr_txt))
                .setPositiveButton(getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        openAppStore();
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    public void showGenericDialog(NotificationDataEntity notification) {
        // Shows the notification's title and content, with empty text for missing values, and a
        // single OK button; the accept button is hidden. Nothing shows while the activity is
        // finishing, and any exception while building is logged and swallowed.
        if (notification == null) return;
        try {

            if (!isFinishing()) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_dialog_rider_confirm);
                // Touches outside don't close it, while back press still can, since cancelable is
                // left at its default.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                Button btnAccept = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestYes);
                Button btnCancel = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestNo);
                TextView txtTitle = (com.brimebex.android.components.TextView) dialog.findViewById(R.id.txtTitle);
                TextView txtMessage = (com.brimebex.android.components.TextView) dialog.findViewById(R.id.txtDriverAccepted);

                txtTitle.setText(TextUtils.isEmpty(notification.getTitle()) ? "" : notification.getTitle());
                txtMessage.setText(TextUtils.isEmpty(notification.getContent()) ? "" : notification.getContent());

                btnAccept.setVisibility(View.GONE);


                // assign labels

                btnCancel.setText(R.string.Gen_Gen_lbl_ok);

                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();

                    }});

            }
        }
        catch (Exception ex) {
            Logger.error("error when show generic dialog");
        }
    }

    public void showRideNotificationDialog(NotificationDataEntity notification) {
        // Fills the title and message for event types 37, 38 and 27, each falling back to its own
        // string resource when the notification text is empty. Other types keep the layout's text.
        // Only the OK button is visible.
        if (notification == null) return;

        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog_rider_confirm);

            dialog.show();



            Button btnCancel = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestNo);
            Button btnAccept = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestYes);
            TextView txtTitle = (com.brimebex.android.components.TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = (com.brimebex.android.components.TextView) dialog.findViewById(R.id.txtDriverAccepted);

            // Each event type uses the same fallback string for both the title and the message.
            if (notification.getEventType() == 37) {
                txtTitle.setText(TextUtils.isEmpty(notification.getTitle()) ?
                        getString(R.string.Trp_Notf_lbl_trip_started) :
                        notification.getTitle());
                txtMessage.setText(TextUtils.isEmpty(notification.getContent()) ?
                        getString(R.string.Trp_Notf_lbl_trip_started) : notification.getContent());
            }
            else if (notification.getEventType() == 38) {
                txtTitle.setText(TextUtils.isEmpty(notification.getTitle()) ?
                        getString(R.string.Trp_Gen_lbl_trip_ended) :
                        notification.getTitle());
                txtMessage.setText(TextUtils.isEmpty(notification.getContent()) ?
                        getString(R.string.Trp_Gen_lbl_trip_ended) : notification.getContent());
            }
            else if (notification.getEventType() == 27) {
                txtTitle.setText(TextUtils.isEmpty(notification.getTitle()) ? getString(R.string.Rde_Notf_lbl_driver_arrived) : notification.getTitle());
                txtMessage.setText(TextUtils.isEmpty(notification.getContent()) ?
                        getString(R.string.Rde_Notf_lbl_driver_arrived) : notification.getContent());
            }


            // assign labels
            btnAccept.setText(R.string.Gen_Gen_lbl_view);
            btnAccept.setVisibility(View.GONE);
            btnCancel.setText(R.string.Gen_Gen_lbl_ok);
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (notification.getEventType() == 37 ||
                            notification.getEventType() == 27) {
                        Intent trackingIntent = new Intent(BaseActivity.this.getBaseActivity(),
                                RideLiveTrackingActivity.class);
                        trackingIntent.putExtra("TripIdTracking", notification.getId());
                        BaseActivity.this.startActivity(trackingIntent);

                        if (BaseActivity.this.presenter instanceof DashboardFragment) {
                            ((DashboardFragment) BaseActivity.this.presenter).refreshZones();
                        }
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();


                    // For event type 38, OK also finishes the current screen after dismissing the
                    // dialog.
                    if (notification.getEventType() == 38) {
                        finish();
                    }

                }
            });
        }
    }


    public void showLocationPermissionDialog() {
        // Built once. The positive button dismisses, and the negative button opens this app's
        // system settings page and then dismisses.
        if (locationPermissionDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getResources().getString(R.string.Gen_Gen_lbl_location_request_permission))
                    .setPositiveButton(getResources().getString(R.string.Gen_Gen_lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            locationPermissionDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.Gen_Gen_lbl_settings),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                    locationPermissionDialog.dismiss();
                                }
                            });



            locationPermissionDialog = builder.create();
        }

        // The isShowing check keeps repeated calls from showing the same dialog again while it is
        // already open.
        if (locationPermissionDialog != null && !locationPermissionDialog.isShowing()) {
            locationPermissionDialog.show();

        }
    }


    public void showLocationSettingsDialog(final ToggleButton toggle) {
        // OK unchecks the toggle. Settings opens the location source settings and checks the
        // toggle at once, before the user has changed anything there. Failures are logged.
        try {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this.getBaseActivity());


                builder.setMessage(getResources().getString(R.string.Gen_Gen_lbl_gps_network_not_enabled))
                        .setPositiveButton(getResources().getString(R.string.Gen_Gen_lbl_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        toggle.setChecked(false);
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.Gen_Gen_lbl_settings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        BaseActivity.this.getBaseActivity().startActivity(intent);
                                        toggle.setChecked(true);
                                    }
                                });
                builder.show();
            }
        }
        catch (Exception ex) {
            Logger.info("error when show location dialog");
        }
    }

    /////////////////////////////////////////////////////
    //////////// Private Methods
    /////////////////////////////////////////////////////

    private void onAppForeground() {
        // Runs from every onStart but acts only after onAppBackground has marked the app. The flag
        // is cleared before checkAppVersion runs, so there is one version check per return to the
        // foreground.
        if (!appInBackground) return;
        Logger.infoWithTag(BaseActivity.class.getName(), "App is Going to Foreground");
        appInBackground = false;

        checkAppVersion();
    }

    // shows the accept / decline dialog for a ride the driver accepted
    protected void showRideAcceptDialog(SingleRideEntity ride, NotificationDataEntity notification) {
        // A null ride returns at once. notification is read without a null check, so callers must
        // pass one.
        if (ride == null) return;

        if (!isFinishing()) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog_rider_confirm);

            dialog.show();

            // The countdown limit is the "RideRiderAcceptTimeInSeconds" configuration value minus
            // 10. Example: 60 gives maxCount 50, so an unanswered dialog closes after about 51
            // seconds.
            startAcceptCountdown(ConfigurationReader.getDefaultMinutes("RideRiderAcceptTimeInSeconds")
                            - 10,
                    dialog);



            Button btnCancel = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestNo);
            Button btnAccept = (com.brimebex.connectedcar.components.Button) dialog.findViewById(R.id.btnRequestYes);
            TextView txtTitle = (com.brimebex.android.components.TextView) dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = (com.brimebex.android.components.TextView) dialog.findViewById(R.id.txtDriverAccepted);

            txtTitle.setText(TextUtils.isEmpty(notification.getTitle()) ? "" : notification.getTitle());
            txtMessage.setText(TextUtils.isEmpty(notification.getContent()) ? "" : notification.getContent());

            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Sends accepted feedback and refreshes the dashboard zones before deciding
                    // whether to navigate.
                    respondToRideRequest(ride.getId(), true, ride);

                    if (BaseActivity.this.presenter instanceof DashboardFragment) {
                        ((DashboardFragment) BaseActivity.this.presenter).refreshZones();
                    }

                    // A ride booked for later opens no tracking screen; postRiderFeedback shows
                    // the scheduled message once the server confirms.
                    if (ride.isRideLater()) return;

                    Intent trackingIntent = new Intent(BaseActivity.this.getBaseActivity(),
                            RideLiveTrackingActivity.class);
                    trackingIntent.putExtra("SingleRide", ride);
                    BaseActivity.this.startActivity(trackingIntent);

                    }
                });

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Declining sends feedback with accepted false and refreshes the zones without
                    // navigating.
                    respondToRideRequest(ride.getId(), false, ride);

                    if (BaseActivity.this.presenter instanceof DashboardFragment) {
                        ((DashboardFragment) BaseActivity.this.presenter).refreshZones();
                    }


                    }
            });
        }
    }

    private void respondToRideRequest(int tripId, boolean accepted, SingleRideEntity ride) {
        // The feedback body carries the accepted flag and a fixed comment string, and is posted
        // for the ride's id.
        BodyRiderFeeback form = new BodyRiderFeeback();
        form.setAccepted(accepted);
        form.setComments("test");

        postRiderFeedback(tripId, form, ride);
    }

    private boolean tryOpenUri(String url) {
        // Wraps the view intent in a chooser titled with the open_with string. Returns true when
        // startActivity does not throw ActivityNotFoundException, and false otherwise.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.open_with)));
            return true;
        }
        catch (ActivityNotFoundException e) {

        }
        return false;
    }

    private void openAppStore() {
        if (tryOpenUri("market://details?id=" + getPackageName()) ||
                tryOpenUri("appmarket://details?id=" + getPackageName())) {
            return;
        }
        tryOpenUri("https://play.google.com/store/apps/details?id=" + getPackageName());
    }

    private void postRiderFeedback(final int tripId, final BodyRiderFeeback feeback,
                                   final SingleRideEntity ride) {

        ((ServiceFactory) component).getDriverService().riderFeeback(tripId, feeback)
                .retryOnFailure(false).enqueue(new ServiceRequest(this, BaseActivity.this) {
            @Override
            protected void showError(String message, int code) {

            }

            @Override
            protected void showData(Object data, int responseCode) {
                if (ride.isRideLater() && feeback.isAccepted()) {
                    Util.showInfoDialog(BaseActivity.this.getBaseActivity(),
                            getString(R.string.Rde_RdeStu_lbl_ride_scheduled_message));
                }
            }
        });
    }

    private boolean isDeviceTokenChanged() {
        // Returns true only when a stored token exists and differs from the current Firebase
        // token. An empty stored value, or any exception while reading the preference, gives
        // false. Example: stored "a" with current "b" gives true, and stored "" gives false
        // whatever the current token is.
        String oldToken;
        try
        {
            if (PreferenceHelper.getString(BaseActivity.this.getBaseActivity(),
                    "refreshToken", "").isEmpty()) {
                Logger.info("should remove last device token, empty preference token");
                return false;
            }

        }
        catch (Exception ex) {
            return false;
        }

        if (PreferenceHelper.getString(BaseActivity.this.getBaseActivity(),
                "refreshToken", "").isEmpty()) {
            Logger.info("should remove last device token, empty preference token");
            return false;
        }
        // Read synchronously. When it is null and a stored token exists, TextUtils.equals reports
        // them different, so the result is true.
        String newToken = FirebaseInstanceId.getInstance().getToken();

        oldToken = PreferenceHelper.getString(BaseActivity.this.getBaseActivity(),
                "refreshToken", "");

        return !TextUtils.equals(newToken, oldToken);
    }

    /**
     * Runs the seven-day expiry query off the main thread and returns a map from devices to
     * integers. On completion it clears expiryCheckTask so checkDeviceExpiry can start another
     * check.
     */
    class SevenDayExpiryTask extends AsyncTask<Object, Void, HashMap<DeviceEntity, Integer>> {

        @Override
        protected HashMap<DeviceEntity, Integer> doInBackground(Object... params) {
            // A task cancelled before it starts working returns null, and AsyncTask skips
            // onPostExecute for a cancelled task.
            if (isCancelled())
                return null;
            else {
                // The activity is passed as the context for the query, which runs on the
                // background thread.
                return Util.subscriptionIsDeviceBeforeSevenExpiryDate(BaseActivity.this.getBaseActivity());
            }
        }

        @Override
        protected void onPostExecute(HashMap<DeviceEntity, Integer> result) {
            if (result != null && !result.isEmpty()) {
                for (Map.Entry<DeviceEntity, Integer> entry : result.entrySet()) {

                    DeviceEntity currentDevice = entry.getKey();
                    Integer daysLeft = entry.getValue();
                }

            }

            // Reset so the next checkDeviceExpiry starts a new task instead of cancelling this
            // finished one.
            expiryCheckTask = null;
        }
    }

}
