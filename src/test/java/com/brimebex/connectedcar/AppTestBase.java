/*
 * Runs each Robolectric test against a fresh FakeServer and gives subclasses helpers that drive
 * the app and the server side by side. Before every test the server starts, both address
 * preferences are set to it and the services are set up again; after the test the server stops.
 * Tests make an account through the server's API in a fixed order: securityToken, then otpSentTo,
 * then signUpDevice. keepSession then gives the app a signed-in user. Screens are launched and
 * polled with waitUntil while the main looper and the server's replies advance, and state reads
 * the server's tables back.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.FakeServer;

/**
 * Runs the app against the server replacement: the app's url and identityUrl preferences point at
 * it, and the services are set up again with that address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server for each test, started in pointAppAtServer and stopped in stopServer, so
     * server-side records never carry over from one test to the next.
     */
    protected FakeServer server;

    protected ConnectedCar app;

    @Before
    public void pointAppAtServer() {
        server = FakeServer.start();
        app = (ConnectedCar) RuntimeEnvironment.getApplication();
        // commit returns once the write is done, and initServices runs only after it, so the
        // services are built with the server's address and not an older one.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("url", server.url())
                .putString("identityUrl", server.url())
                .commit();
        app.initServices(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Display messages, configuration and role features, as the landing screen loads them. */
    protected void seedLandingData() {
        server.call("POST", "/_test/data/displayMessages",
                "{\"General\":[{\"Key\":\"Welcome\",\"Value\":{\"en\":\"Welcome\",\"ar\":\"Welcome\"}}],"
                        + "\"Error\":[{\"Key\":\"InvalidOTP\",\"Value\":{\"en\":\"The code is not valid\",\"ar\":\"The code is not valid\"}}]}");
        server.call("POST", "/_test/data/configuration",
                "[{\"Key\":\"CountryCode\",\"Group\":\"General\",\"Value\":{\"en\":\"966\",\"ar\":\"966\"}}]");
        server.call("POST", "/_test/data/roles",
                "[{\"Id\":3,\"Name\":\"Householder\",\"Description\":\"Householder\",\"FeatureGroups\":[]}]");
    }

    /** Lets the main looper and the network run until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds of wall time. The condition is tested before any idling, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round moves the paused main looper on by 100 ms, running posted callbacks and
            // timers. It then sleeps 20 ms of real time, so the server's replies, which come on
            // other threads, can land before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the given one asked Android to start. */
    protected Activity followStartedActivity(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the next start and not this one again.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        return launch(next);
    }

    @SuppressWarnings("unchecked")
    protected Activity launch(Intent intent) {
        try {
            // The intent must name its component explicitly, because the class is loaded by that
            // name. setup drives the activity through create, start and resume, so its views exist
            // and are laid out when it is returned.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * False for a null view, so a findViewById miss counts as not shown instead of throwing.
     */
    protected static boolean isShown(View view) {
        return view != null && view.isShown();
    }

    /** Whether the view or one below it shows exactly this text. */
    protected static boolean textShown(View view, String text) {
        // A matching TextView counts only while it is shown. A hidden match returns false, and the
        // walk goes on through the remaining siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textShown(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The security token the server answers to a sign-in by phone. */
    protected String securityToken(String phone) {
        // The phone is pasted into the JSON as it stands, so it must hold no quote or backslash.
        return JsonParser.parseString(server.call("POST", "/api/v2/login", "{\"PhoneNumber\":\"" + phone + "\"}"))
                .getAsJsonObject().get("SecurityToken").getAsString();
    }

    /** The code the server replacement last sent to the phone. */
    protected String otpSentTo(String phone) {
        return JsonParser.parseString(server.call("GET", "/_test/otp?phone=" + phone, null))
                .getAsJsonObject().get("otp").getAsString();
    }

    /** Makes an account with a device and a first vehicle through the server's sign-up API (phone, OTP, device); returns its token answer. */
    protected String signUpDevice(String phone, String serial, String vehicleName) {
        // The login call comes first because it is the call that makes the server send the code
        // that otpSentTo then reads.
        String token = securityToken(phone);
        return server.call("POST", "/api/v3/signUpDevice?token=" + token + "&otp=" + otpSentTo(phone),
                "{\"SerialNumber\":\"" + serial + "\",\"ActivationCode\":\"AC-1\",\"VehicleName\":\"" + vehicleName
                        + "\",\"VehicleManufacturer\":\"Toyota\",\"VehicleModel\":\"Camry\",\"VehicleYear\":\"2019\"}");
    }

    /** Keeps the session of a token answer, as sign-in does; returns its user. */
    protected User keepSession(String tokens) {
        User user = new User();
        user.loadJson(JsonParser.parseString(tokens));
        // UserSession is a singleton that the whole app reads, so the user set here stays after
        // the test. Subclasses therefore log out before and after each test.
        UserSession.getInstance().setUser(user);
        return user;
    }

    /** A call to the server's API with the user's access token, as the app's own calls make it; returns the status and the body. */
    protected String[] request(String method, String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            // HttpURLConnection throws on getInputStream for an error status, so those bodies are
            // read from getErrorStream. That stream can be null, which gives an empty body.
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new String[]{String.valueOf(status), body};
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call that the server answers with 200; returns the body. */
    protected String callApi(String method, String path, String json, String accessToken) {
        String[] answer = request(method, path, json, accessToken);
        // Compares the status with "200" and shows the body as the failure message, so a refused
        // call reports the server's answer.
        assertEquals(answer[1], "200", answer[0]);
        return answer[1];
    }

    /** The records the server replacement holds in one of its tables. */
    protected JsonArray state(String table) {
        return JsonParser.parseString(server.call("GET", "/_test/state/" + table, null)).getAsJsonArray();
    }
}
