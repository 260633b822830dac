/*
 * Exercises the app's start against the server replacement. It covers the launcher's first-launch
 * path through the intro to landing and the landing screen's load into the local database. It also
 * covers the retry control shown while the network is down, a kept session's token refresh that
 * leads to the dashboard, and right-to-left layout under Arabic. Every test relies on the @Before
 * step, because the session and the cached tables persist between tests. A live session or a
 * filled cache would change what the landing screen does.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.IntroFirstLaunchActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.session.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The app's start: the intro on a first launch, the landing screen's load from the server replacement,
 * its retry control, and a signed-in session's token refresh on the way to the dashboard.
 */
public class StartJobsTest extends AppTestBase {

    /** The session and the landing screen's cached tables outlive a test; start each one signed out, with them empty. */
    @Before
    public void signedOutWithEmptyCache() {
        // Logging out first keeps a session left by another test from sending the landing screen
        // on to the dashboard.
        UserSession.getInstance().logout();
        AppDatabase database = AppDatabase.getInstance(app);
        database.getErrorMessageDao().deleteAll();
        database.getConfigurationDao().deleteAll();
        database.getRoleDao().deleteAll();
    }

    @Test
    public void firstLaunchShowsIntroAndFinishingItOpensLanding() {
        // The launcher's activity starts the intro because no isFirstLaunch value is stored yet
        // after the fresh start.
        Activity intro = followStartedActivity(launcherStart());
        assertTrue(intro instanceof IntroFirstLaunchActivity);
        assertTrue(isShown(intro.findViewById(R.id.view_pager)));

        intro.findViewById(R.id.btn_skip).performClick();

        assertEquals(LandingActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Skipping the intro stores isFirstLaunch as false; the default of true here makes a
        // missing key fail this check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirstLaunch", true));
        // A second launch from the launcher goes straight to landing, which shows the stored flag
        // is read on every start.
        Intent second = shadowOf(launcherStart()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void landingWithoutSessionLoadsFromServerAndShowsSignIn() {
        seedLandingData();
        Activity landing = launch(new Intent(app, LandingActivity.class));

        waitUntil("the sign-in block", () -> isShown(landing.findViewById(R.id.loginContainer)));
        assertTrue(isShown(landing.findViewById(R.id.sign_in)));
        assertFalse(isShown(landing.findViewById(R.id.btnRetry)));
        AppDatabase database = AppDatabase.getInstance(app);
        // The three tables are filled in the background, possibly after the sign-in block shows,
        // so the test waits instead of asserting once.
        waitUntil("messages, configuration and roles stored", () -> !database.getErrorMessageDao().getAll().isEmpty()
                && !database.getConfigurationDao().getAll().isEmpty() && !database.getRoleDao().getAll().isEmpty());
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() {
        seedLandingData();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // Saves the connected network info so it can be restored after null stands for "no
        // network" during the first load.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        LandingActivity landing = (LandingActivity) launch(new Intent(app, LandingActivity.class));

        waitUntil("the retry control", () -> isShown(landing.findViewById(R.id.btnRetry)));
        assertFalse(isShown(landing.findViewById(R.id.loginContainer)));

        // Restoring the network before the reload is required, or the retry would fail the same
        // way.
        network.setActiveNetworkInfo(connected);
        // The retry button first pings google.com through a shell (hasInternetConnection), which a host
        // without ping or internet refuses; what the button then runs is startLoading.
        landing.startLoading();
        // startLoading runs the whole load again, so on success the sign-in block replaces the
        // retry control.
        waitUntil("the sign-in block after retry", () -> isShown(landing.findViewById(R.id.loginContainer)));
        assertFalse(isShown(landing.findViewById(R.id.btnRetry)));
    }

    @Test
    public void sessionRefreshesTokenAtLandingAndOpensDashboard() {
        seedLandingData();
        // keepSession stores the sign-up's tokens as a signed-in user before landing starts, and
        // returns that user.
        User user = keepSession(signUp("0501234567"));
        String signedInToken = user.getAccessToken();

        Activity landing = launch(new Intent(app, LandingActivity.class));

        // The access token is captured before launch; a different value in the session afterwards
        // is what shows that the refresh ran.
        waitUntil("the refreshed token", () -> !signedInToken.equals(UserSession.getInstance().getUser().getAccessToken()));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        waitUntil("the dashboard", () -> shadowOf(landing).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void arabicLaysScreensOutRightToLeft() {
        // the language dialog's OK stores the language; the restarted app's screens take it
        UserSession.getInstance().setLanguage("ar");
        seedLandingData();
        Activity landing = launch(new Intent(app, LandingActivity.class));

        waitUntil("the sign-in block", () -> isShown(landing.findViewById(R.id.loginContainer)));
        // The stored language decides the locale the screens use, and that locale makes the layout
        // direction resolve to RTL.
        assertEquals(View.LAYOUT_DIRECTION_RTL, landing.findViewById(R.id.loginContainer).getLayoutDirection());
    }

    private Activity launcherStart() {
        // This is the same launch intent the system builds for the app's icon.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Makes an account through the server's sign-in and sign-up API (phone, OTP, device); returns its token answer. */
    private String signUp(String phone) {
        // Every account made here uses the same device serial and vehicle name; the @Before step
        // starts each test signed out.
        return signUpDevice(phone, "SN-1", "Car");
    }
}
