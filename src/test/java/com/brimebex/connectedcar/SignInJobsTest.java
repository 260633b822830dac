/*
 * Tests the phone-and-OTP sign-in of LoginActivity end to end, checking the screen that follows,
 * the session, the stored push token and the server's records. Each test first makes the account
 * with signUp, then opens the login screen, calls requestOtp, reads the code with otpSentTo and
 * enters it with typeOtp. The order matters: the OTP boxes are filled only after requestOtp has
 * waited for the OTP step to show. UserSession is a singleton shared by all tests, so it is reset
 * before each one.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.LoginActivity;
import com.brimebex.connectedcar.session.UserSession;
import com.google.firebase.iid.FirebaseInstanceId;

import d.f.a.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Sign-in by phone number and OTP through LoginActivity, against the server replacement.
 */
public class SignInJobsTest extends AppTestBase {

    private static final String PHONE = "0501234567";

    /**
     * typeOtp writes the digit at position i of the code into box i, so this order sets the digit
     * order and the code must have at least six characters.
     */
    private static final int[] OTP_FIELDS = {R.id.view_otp_code_one, R.id.view_otp_code_two, R.id.view_otp_code_three,
            R.id.view_otp_code_four, R.id.view_otp_code_five, R.id.view_otp_code_six};

    /** The session singleton outlives a test; start each one signed out. */
    @Before
    public void signedOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void phoneAndOtpOpenTheDashboard() {
        signUp(PHONE);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        requestOtp(login, PHONE);
        typeOtp(login, otpSentTo(PHONE));

        // The wait peeks so that the started intent is not consumed; the next line takes it.
        waitUntil("the dashboard", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aPushTokenChangedSinceTheLastRunIsReplacedAndTheSessionKept() {
        signUp(PHONE);
        // the token Firebase gave before; it hands out another one now
        PreferenceHelper.putString(app, "refreshToken", "old-fcm-token");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        requestOtp(login, PHONE);
        typeOtp(login, otpSentTo(PHONE));

        String current = FirebaseInstanceId.getInstance().getToken();
        // The empty default means the wait also passes if the key is missing entirely.
        waitUntil("the old token removed", () -> PreferenceHelper.getString(app, "refreshToken", "").isEmpty());
        // This passes once the first user record in the server state contains the token Firebase
        // now returns.
        waitUntil("the new token stored", () -> state("users").get(0).getAsJsonObject().toString().contains(current));
        String userId = UserSession.getInstance().getUser().getId();
        // A 200 status for the user's own record, fetched with the session's access token, shows
        // the session survived the token swap; element 0 of the response is the status.
        assertEquals("200", request("GET", "/api/v1/Users/" + userId, null, UserSession.getInstance().getUser().getAccessToken())[0]);
    }

    @Test
    public void resentOtpSignsIn() {
        signUp(PHONE);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestOtp(login, PHONE);
        String first = otpSentTo(PHONE);

        // a digit typed before resending; the OTP step clears it once the app has the new code's token
        EditText firstBox = login.findViewById(OTP_FIELDS[0]);
        // Only the first digit is typed, so the emptied box shows that the step was reset.
        firstBox.setText(first.substring(0, 1));
        login.findViewById(R.id.view_login_resend_pin).performClick();
        waitUntil("the OTP step shown again", () -> firstBox.getText().length() == 0);
        // The resend must produce a new code, otherwise the sign-in that follows would prove
        // nothing.
        assertFalse(otpSentTo(PHONE).equals(first));
        typeOtp(login, otpSentTo(PHONE));

        waitUntil("the dashboard", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOtpIsRefusedWithTheServersMessage() {
        seedLandingData();
        signUp(PHONE);
        Activity landing = launch(new Intent(app, LandingActivity.class));
        View signIn = landing.findViewById(R.id.loginContainer);
        waitUntil("the sign-in block", () -> isShown(signIn));
        landing.findViewById(R.id.sign_in).performClick();
        Activity login = followStartedActivity(landing);

        requestOtp(login, PHONE);
        String code = otpSentTo(PHONE);
        // Chooses a code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        typeOtp(login, code.equals("000000") ? "111111" : "000000");

        // The app shows a call's error through setToolbarTitle: the title of the screen's action bar.
        ActionBar bar = ((AppCompatActivity) login).getSupportActionBar();
        waitUntil("the server's message", () -> "The code is not valid".contentEquals(bar.getTitle()));
        assertTrue(bar.isShowing());
        // A null here means the login screen started no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /** Makes the account through the server's sign-up API, the one the app's add-device step calls. */
    private void signUp(String phone) {
        // Every test registers the same phone with the same serial and name.
        signUpDevice(phone, "SN-1", "Car");
    }

    private void requestOtp(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.txtUsername)).setText(phone);
        // The click sends the typed number, and the OTP container appears once the request has
        // been answered.
        login.findViewById(R.id.btnLogin).performClick();
        View pin = login.findViewById(R.id.view_send_pin_container);
        waitUntil("the OTP step", () -> isShown(pin));
    }

    /** One digit a box; filling the last box sends the code, as the screen does. */
    private void typeOtp(Activity login, String code) {
        // The loop fills the boxes in order, so the last box, which triggers sending, is filled
        // last.
        for (int i = 0; i < OTP_FIELDS.length; i++) {
            ((EditText) login.findViewById(OTP_FIELDS[i])).setText(code.substring(i, i + 1));
        }
    }
}
