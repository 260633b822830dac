/*
 * Signs a user in with a country code and username, then verifies the one-time password the server
 * sends. Sign-in success passes the response's security token to the presenter's OTP screen. An
 * error carrying a security token is parsed to reach that same screen. Verifying the OTP either
 * stores the user, updates the device token and opens the dashboard, or keeps the phone and OTP in
 * static fields and shows the add-device screen. On creation a "signup" extra jumps straight to
 * add-device, and a stored access token skips to the dashboard.
 */
package com.brimebex.connectedcar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.responses.ChangePhoneNumberResponse;
import com.brimebex.connectedcar.screens.LoginView;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.service.body.OTPBody;
import com.brimebex.connectedcar.service.body.SignInBodyForm;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.Util;

import d.g.a.Logger;
import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.service.ServiceRequest;
import d.f.a.presenter.BasePresenter;
import d.f.a.utils.StringUtils;

/**
 * The primary purpose of this activity is to provide authentication of a user to the app.
 */
public class LoginActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        BaseView,
        ProgressView,
        ResultCallback{

    /**
     * The static fields outlive any single instance and are read through the static getters. They
     * stay empty until sign-in or verification fills them.
     */
    private static String otp = "";
    private static String phone = "";
    private static String username = "";
    private Tracker analyticsTracker;

    private String screenName ="";


    private void clearPendingState() {

    }


    public static String getOtp() {
        return otp;
    }

    public static String getUsername() {
        return username;
    }

    public static String getPhone() {
        return phone;
    }

    @Override
    public void showLoading() {
        ((LoginView)presenter).showProgress();
    }

    /**
     * This overload is the ProgressView callback that hides progress after a request. The Result
     * overload below belongs to ResultCallback.
     */
    @Override
    public void onResult(boolean showNoConnectionScreen) {
        ((LoginView)presenter).hideProgress();
    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    protected BasePresenter createPresenter(BaseView view) {
        return new LoginView (view);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back from the send-pin or add-device screen returns to sign-in instead of closing the
        // activity.
        if(((LoginView) presenter).isSendPinShown() || ((LoginView) presenter).isAddDeviceShown()) {
            ((LoginView) presenter).showSignIn();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getIntent() != null && getIntent().hasExtra("screen")) {
            screenName = getIntent().getStringExtra("screen");
        }

        // screenName starts as an empty string, so without the "screen" extra the else branch
        // runs.
        if(screenName.equals("signup")) {
            ((LoginView) presenter).showAddDevice();
        }
        else {
            User user = UserSession.getInstance().getUser();
            // A non-empty access token is treated as already signed in. The session must hold a
            // user for this check.
            if (!StringUtils.isEmpty(user.getAccessToken())) {
                Logger.log("user is logged in : go to dashboard screen");
                goToDashboard(user);
            }
        }

        ConnectedCar application = (ConnectedCar) getApplication();
        analyticsTracker = application.getGlobalTracker();
        analyticsTracker.enableAutoActivityTracking(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginView)presenter).focusUsername();

        Util.trackScreenAnalytics(this, "login_screen_android");

        analyticsTracker.setScreenName("login_screen_android");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the application flag is enabled, clearPendingState runs and the flag is cleared, so
        // this happens once each time the flag is set.
        if (ConnectedCar.getInstance().isEnabled()) {
            clearPendingState();
            ConnectedCar.getInstance().setEnabled(false);
        }

    }

    /**
     * A null response keeps the user already in the session, which is how verifyOtp calls this
     * after storing the user. The has_vehicles extra is read from that session user.
     */
    public void onLoginSucceeded(Object loginResponse) {
        Logger.log("login user success go to dashboard screen");
        if(loginResponse!=null) {
            User user = (User) loginResponse;
            UserSession.getInstance().setUser(user);
        }

        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("has_vehicles",UserSession.getInstance().getUser().hasVehicles());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setResult(Activity.RESULT_OK);
        startActivity(intent);
        finish();
    }

    /**
     * Same navigation as onLoginSucceeded, but without the has_vehicles extra.
     */
    private void goToDashboard(User user) {
        UserSession.getInstance().setUser(user);
        Intent intent = new Intent(this,DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        setResult(Activity.RESULT_OK);
        startActivity(intent);
        finish();
    }

    public void signIn(final String countryCode, final String userName) {
    Logger.log("login user");

    // The device's ANDROID_ID is sent as the mobile id.
    String deviceToken = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
    SignInBodyForm form = new SignInBodyForm();
    form.setLanguage(UserSession.getInstance().getLanguage());
    form.setUsername(userName);
    form.setCountryCode(countryCode);
    form.setMobileId(deviceToken);


        ((ServiceFactory) component)
                .getUserService()
                .signIn(form,"BrimeBex")
                .retryOnFailure(false)
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {

                                 Logger.log("login user failed :" + message);
                                 // A 400 error mentioning SecurityToken still leads to the OTP
                                 // screen, using the token parsed from the message.
                                 if (code == 400 && message.contains("SecurityToken")) {
                                     handleSecurityTokenError(message);
                                 } else setToolbarTitle(message);

                             }
                             @Override
                             protected void showData(Object response, int code) {
                                 Logger.log("login user success");

                                 ChangePhoneNumberResponse changePhoneNumberResponse =
                                         (ChangePhoneNumberResponse) response;
                                 ((LoginView)presenter).showOtpScreen(changePhoneNumberResponse.getSecurityToken());
                                 // The username is kept only after a successful sign-in.
                                 username = userName;
                                 Util.trackEventAnalytics("send_otp_button");
                             }


                         }
                );
    }

    // The security token is the fourth quote-separated part of the error message.
    private void handleSecurityTokenError(String message) {
        // Example: the message {"SecurityToken":"abc"} splits into {, SecurityToken, :, abc and },
        // so arr[3] is abc.
        String arr[] = message.split("\"");
        // The length check makes sure index 3 exists. An empty token leaves the current screen
        // unchanged.
        if (arr.length > 3) {
            if (!TextUtils.isEmpty(arr[3])) {
                ((LoginView) presenter).showOtpScreen(arr[3]);
            }
        }
    }


    public void verifyOtp(final String phone2, final String otp2) {

        OTPBody form = new OTPBody();
        form.setOTP(otp2);


        // This request builds its service through createComponent() rather than the shared
        // component used by signIn.
        createComponent().getUserService()
                .VerifySignOTP("BrimeBex",phone2,form)
                .enqueue(new ServiceRequest(this, this) {
                             @Override
                             protected void showError(String message, int code) {
                                 // OTPExpired is matched case-insensitively and only with code
                                 // 400. It clears notifications and logs the user out instead of
                                 // showing a message.
                                 if (code == 400 && message.equalsIgnoreCase("OTPExpired")) {
                                     cancelNotifications();
                                     logoutUser();
                                 }
                                 else setToolbarTitle(message);
                             }

                             @Override
                             protected void showData(Object response, int code) {
                                 Util.hideSoftKeyboard(LoginActivity.this);
                                 User user = ((User)response);

                                 // A null user returns before the analytics event, so no success
                                 // is tracked.
                                 if(user==null){
                                     return;
                                 } else if(user.isDeviceExists()){
                                     // The user is stored first, because onLoginSucceeded(null)
                                     // reads has_vehicles from the session.
                                     UserSession.getInstance().setUser(user);
                                     updateDeviceToken();
                                     onLoginSucceeded(null);
                                 } else {
                                     // The phone and OTP are kept for the add-device step, which
                                     // can read them through getPhone and getOtp.
                                     phone = phone2;
                                     otp = otp2;
                                     ((LoginView)presenter).showAddDevice();
                                 }
                                 Util.trackEventAnalytics("login_success_detected");

                             }
                         }
                );

    }

}
