/*
 * Checks ServiceRequest's contract with real service interfaces: each test enqueues a call whose
 * showData or showError records into shared lists, waits on those lists, then asserts. Setup signs
 * out, seeds landing data and a server error text, and opens the landing screen as host. It then
 * waits until that error text is cached locally and takes the app's ServiceFactory. Covered are a
 * success body, an error status with the server's message, an expired token refreshed and
 * replayed, and the no-connection path with retry.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.entities.VehicleEntity;
import com.brimebex.connectedcar.responses.ConfigurationResponse;
import com.brimebex.connectedcar.responses.FetchVehiclesResponse;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import d.f.a.service.ServiceRequest;

/**
 * The service framework's rules that every job rests on, through real service interfaces with the
 * landing screen as the host view, against the server replacement.
 */
public class ServiceFrameworkTest extends AppTestBase {

    private LandingActivity landing;
    private ServiceFactory services;

    /** What a request received: showData's data or showError's message, and the code. */
    private final List<Object> results = new ArrayList<>();
    /**
     * showError's messages, in arrival order.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * Both callbacks append here, so index 0 is the first call's code whichever path it took.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void openLanding() {
        UserSession.getInstance().logout();
        seedLandingData();
        // The "NotFound" key here is the text that a 404 is expected to surface in showError.
        server.call("POST", "/_test/data/displayMessages",
                "{\"Error\":[{\"Key\":\"NotFound\",\"Value\":{\"en\":\"The item was not found\",\"ar\":\"The item was not found\"}}]}");
        landing = (LandingActivity) launch(new Intent(app, LandingActivity.class));
        View signIn = landing.findViewById(R.id.loginContainer);
        waitUntil("the landing screen loaded", () -> isShown(signIn));
        // a landing with cached texts shows at once and refreshes them behind
        waitUntil("the server's error texts cached", () -> app.getDatabase().getErrorMessageDao().findByKey("NotFound") != null);
        // The cast gives access to the concrete factory's service getters.
        services = (ServiceFactory) app.getServiceFactory();
    }

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void bodyReachesShowData() {
        server.call("POST", "/_test/data/configuration",
                "[{\"Key\":\"SupportPhone\",\"Group\":\"General\",\"Value\":{\"en\":\"920000000\",\"ar\":\"920000000\"}}]");
        // The request's callbacks record into the lists, which the wait then polls.
        services.getConfigurationService().configurations().enqueue(request());
        waitUntil("the configuration", () -> !results.isEmpty());

        assertEquals(1, results.size());
        // The code that reaches showData is the HTTP status, 200 for this success.
        assertEquals(200, (int) codes.get(0));
        ConfigurationResponse configuration = (ConfigurationResponse) results.get(0);
        // getValue("en") picks the English value seeded above.
        assertEquals("920000000", configuration.getList().get(0).getValue("en"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void errorStatusReachesShowErrorWithServerMessage() {
        // A signed-in session is needed so the call reaches the server and is refused with 404,
        // not with an auth error.
        signUp("0504445566");
        services.getUserService().GetUser("9999").enqueue(request());
        waitUntil("the error", () -> !errors.isEmpty());

        // The message is the cached "NotFound" text, not a raw response body.
        assertEquals("The item was not found", errors.get(0));
        assertEquals(404, (int) codes.get(0));
        assertTrue(results.isEmpty());
    }

    @Test
    public void unauthorizedCallRefreshesTokenAndIsReplayed() {
        String oldToken = signUp("0507778899");
        // Expiring the tokens on the server makes the session's stored token fail on the next
        // call.
        server.call("POST", "/_test/expireTokens", null);

        services.getVehicleService().FetchVehicle().enqueue(request());
        waitUntil("the replayed call's data", () -> !results.isEmpty());

        // The data arriving at showData is the replayed call's answer, since the first attempt
        // never reaches a callback.
        List<VehicleEntity> vehicles = ((FetchVehiclesResponse) results.get(0)).getList();
        assertEquals("Camry", vehicles.get(0).getName());
        assertTrue(errors.isEmpty());
        String newToken = UserSession.getInstance().getUser().getAccessToken();
        assertNotEquals(oldToken, newToken);
        assertTrue(UserSession.getInstance().isLoggedIn());
        // the parked call was replayed once and the map let go of it
        assertEquals(1, results.size());
        // getPendingCallbacks empty means the parked request was removed after replay, so a later
        // refresh would not run it again.
        assertTrue(landing.getPendingCallbacks().isEmpty());
    }

    @Test
    public void noConnectionReachesNoInternetPath() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network is how Robolectric reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        services.getConfigurationService().configurations().enqueue(request());
        // The no-internet message is searched for anywhere visible in the landing screen's window.
        waitForText(landing.getWindow().getDecorView(), app.getString(R.string.error_internet_connection));
        // Neither callback fires while offline; the call is held for a retry.
        assertTrue(results.isEmpty());
        assertTrue(errors.isEmpty());

        // the no-internet path offers the call again: once connected, its retry sends it
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // findText matches case-insensitively, so the button's text style does not matter.
        findText(landing.getWindow().getDecorView(), app.getString(R.string.btn_title_retry)).performClick();
        waitUntil("the retried call's data", () -> !results.isEmpty());
        assertTrue(errors.isEmpty());
    }

    private ServiceRequest request() {
        // The landing activity fills both constructor arguments.
        return new ServiceRequest(landing, landing) {
            @Override
            protected void showData(Object data, int code) {
                results.add(data);
                codes.add(code);
            }

            @Override
            protected void showError(String message, int code) {
                errors.add(message);
                codes.add(code);
            }
        };
    }

    /** Signs up with a device and a first vehicle on the server and keeps the session as sign-in does; returns the access token. */
    private String signUp(String phone) {
        // The serial is derived from the phone, and the returned access token lets the refresh
        // test compare old and new tokens.
        return keepSession(signUpDevice(phone, "SN-" + phone, "Camry")).getAccessToken();
    }

    private void waitForText(View root, String text) {
        waitUntil("\"" + text + "\" shown", () -> findText(root, text) != null);
    }

    private static View findText(View view, String text) {
        // Only visible TextViews count, and the search is depth-first, so the first match in child
        // order wins.
        if (view.isShown() && view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
