/*
 * End-to-end Robolectric tests that drive the app from its landing screen against the server held
 * in the server field. That server is seeded and inspected through its /_test paths. Each test
 * signs up a phone with a device and a vehicle, launches LandingActivity until it starts the
 * dashboard, then clicks through screens. waitUntil polls until each asynchronous load settles.
 * The session singleton and the database are cleared before and after every test. openDashboard
 * keeps the dashboard's controller so later steps can pause or resume it.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.AlertMapActivity;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.DashboardNewAlertActivity;
import com.brimebex.connectedcar.activities.DriverListActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.UserAlertActivity;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.FuelEntity;
import com.brimebex.connectedcar.service.PushNotificationReceiver;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceHouseholderDashboard;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Alerts, drivers, push messages and live updates (jobs-core §8, §9, §15), from the app's start
 * against the server replacement.
 */
public class AlertNotificationJobsTest extends AppTestBase {

    /**
     * Set only by openDashboard. It is null in any test that has not called openDashboard, so
     * pause and resume need that call first.
     */
    private ActivityController<DashboardActivity> dashboardController;

    /** The session singleton outlives a test; start and end each one signed out. */
    @Before
    @After
    public void signedOut() {
        // Runs both before and after each test, so a test that fails midway still leaves the next
        // one signed out with empty tables.
        UserSession.getInstance().logout();
        AppDatabase database = app.getDatabase();
        database.deleteAllData();
        // an empty cache makes the landing screen load texts, configuration and roles before it moves on
        database.getErrorMessageDao().deleteAll();
        database.getConfigurationDao().deleteAll();
        database.getRoleDao().deleteAll();
    }

    @Test
    public void alertsFromBottomBarListServerAlertsAndPage() {
        JsonObject vehicle = signUp("0501230001", "SN-A1", "Camry");
        // A page size of 6 for the dashboard alert list, so the 8 alerts below span two pages: 6
        // rows first, then 2.
        server.call("POST", "/_test/data/configuration",
                "[{\"Key\":\"dashboardalert\",\"Group\":\"ApiPageSize\",\"Value\":{\"en\":\"6\",\"ar\":\"6\"}}]");
        int vehicleId = vehicle.get("Id").getAsInt();
        // Alert ids 21 to 28, each with its own header. The list shows the newest first, so the
        // first page runs from Alert 8 down to Alert 3.
        for (int i = 1; i <= 8; i++) {
            alert(vehicleId, 20 + i, "Alert " + i, "Message " + i);
        }

        Activity dashboard = openDashboard();
        // The alert screen reads its page size from the cached configuration, so the test waits
        // for the cache before opening the screen.
        waitUntil("the page size cached", () -> ConfigurationReader.getApiPageSize("dashboardalert", app) == 6);
        Activity alerts = openAlerts(dashboard);

        View list = alerts.findViewById(R.id.view_latest_alert_activity_latest_list);
        waitUntil("the first page", () -> textShown(list, "Alert 8") && textShown(list, "Alert 3"));
        // Proves the first page stops after six rows.
        assertFalse(textShown(list, "Alert 2"));

        // the next page loads when the list is scrolled to its end
        NestedScrollView scroll = alerts.findViewById(R.id.view_history_lists_container);
        scroll.scrollTo(0, scroll.getChildAt(0).getBottom());
        // Guards against a scroll that did not move. Such a scroll would leave the test waiting
        // for a second page that is never requested.
        assertTrue(scroll.getScrollY() > 0);
        // the frame that follows a scroll tells the tree's scroll listeners (Robolectric draws no frames)
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        waitUntil("the second page", () -> textShown(list, "Alert 2") && textShown(list, "Alert 1"));
    }

    @Test
    public void pushMessagePostsNotificationAndRaisesBadge() {
        signUp("0501230002", "SN-A2", "Camry");
        Activity dashboard = openDashboard();
        View alertsButton = dashboard.findViewById(R.id.view_custom_bottom_bar_alerts);
        waitUntil("the bottom bar", () -> isShown(alertsButton));
        // the message is routed by the user's role, which the landing screen cached
        waitUntil("the roles stored", () -> !app.getDatabase().getRoleDao().getAll().isEmpty());
        // The assertions below compare against this starting value; for example, a count of 3 must
        // become 4.
        int before = UserSession.getInstance().getNotificationCount();

        // Firebase delivers a data message to the app's messaging service (see the stand-in)
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("EventType", "5").putExtra("EventTypeV2", "5")
                .putExtra("title", "Speeding").putExtra("body", "Camry drove over the limit")
                .putExtra("EventData", "{\"VehicleId\":1,\"DeviceId\":1}");
        // startCommand hands the intent to the service as the messaging runtime would. The main
        // looper is then idled so that work the service posted runs before the assertions.
        Robolectric.buildService(PushNotificationReceiver.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, UserSession.getInstance().getNotificationCount());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification posted during the test.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Speeding", posted.extras.getString(Notification.EXTRA_TITLE));
        // The badge updates asynchronously, so it is polled rather than asserted at once.
        waitUntil("the badge on the alerts button", () -> textShown(alertsButton, String.valueOf(before + 1)));
    }

    @Test
    public void newPushTokenReachesServer() {
        signUp("0501230003", "SN-A3", "Camry");

        // No dashboard is opened in this test, so the upload has to come from the service's
        // handling of this intent.
        Intent refreshed = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-42");
        Robolectric.buildService(PushNotificationReceiver.class, refreshed).create().startCommand(0, 1);

        // The token reaches the server asynchronously, so the test polls the server's user state
        // until the token appears.
        waitUntil("the token stored on the server", () -> server.call("GET", "/_test/state/users", null).contains("fcm-token-42"));
        JsonObject user = JsonParser.parseString(server.call("GET", "/_test/state/users", null)).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(user.getAsJsonArray("DeviceTokens").toString().contains("fcm-token-42"));
    }

    @Test
    public void liveFuelChangeIsRebroadcastAndStored() {
        JsonObject vehicle = signUp("0501230004", "SN-A4", "Camry");
        int vehicleId = vehicle.get("Id").getAsInt();
        openDashboard();
        // the dashboard starts the householder hub service for its vehicle
        List<Intent> starts = new ArrayList<>();
        waitUntil("the hub service started", () -> {
            // getNextStartedService removes each intent it returns. The loop therefore drains
            // every start recorded so far, keeps only the hub service's, and never sees the same
            // start twice across polls.
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (ServiceHouseholderDashboard.class.getName().equals(i.getComponent().getClassName())) {
                    starts.add(i);
                }
            }
            return !starts.isEmpty();
        });
        Intent start = starts.get(0);
        // A default of -1 makes a missing vehicleId extra fail the comparison.
        assertEquals(vehicleId, start.getIntExtra("vehicleId", -1));
        List<Intent> received = new ArrayList<>();
        // Registered before the hub starts, so the first fuel broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("vehicle_fuel"));
        // A baseline count, so the later check waits for a new row instead of counting earlier
        // ones.
        int stored = storedHubEvents("VehicleFuelConsumptionChange");
        // The hub is built from the very intent the dashboard started, so it receives the same
        // vehicle id.
        ServiceController<ServiceHouseholderDashboard> hub = Robolectric.buildService(ServiceHouseholderDashboard.class, start).create().startCommand(0, 1);
        try {
            // the device reports until the hub subscription is in place
            waitUntil("the fuel broadcast", () -> {
                if (received.isEmpty()) {
                    // Posts on every poll that has seen nothing, rather than once, so an update
                    // that lands before the subscription is retried. The fuel level of 37 is
                    // checked below.
                    server.call("POST", "/_test/telemetry?vehicleId=" + vehicleId, "{\"FuelLevel\":37,\"AvgFuelConsumption\":\"37 L\"}");
                }
                return !received.isEmpty();
            });
            FuelEntity fuel = received.get(0).getParcelableExtra("vehicle_fuel");
            assertEquals(37, fuel.getLevel());
            waitUntil("the hub event stored", () -> storedHubEvents("VehicleFuelConsumptionChange") > stored);
        } finally {
            // Destroying the hub in finally ends its work even when an assertion fails, so it does
            // not carry over into later tests.
            hub.destroy();
        }
    }

    @Test
    public void alertRowOpensItsMap() {
        JsonObject vehicle = signUp("0501230005", "SN-A5", "Camry");
        // The alert helper places every alert at latitude 24.7, longitude 46.6, which the marker
        // assertions check.
        alert(vehicle.get("Id").getAsInt(), 21, "Harsh braking", "On the ring road");
        Activity alerts = openAlerts(openDashboard());
        RecyclerView list = alerts.findViewById(R.id.view_latest_alert_activity_latest_list);
        waitUntil("the alert row", () -> textShown(list, "Harsh braking"));

        // row 0 is the day's header, row 1 the alert
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity map = followStartedActivity(alerts);
        assertTrue(map instanceof AlertMapActivity);

        View root = map.getWindow().getDecorView();
        assertTrue(textShown(root, "Harsh braking"));
        assertTrue(textShown(root, "On the ring road"));
        MyMapTracking tracking = map.findViewById(R.id.view_alert_map_activity_map_tracking);
        // The map and its markers appear asynchronously, so the test waits for a non-null map
        // holding at least one marker.
        waitUntil("the alert's marker", () -> tracking.getGoogleMap() != null && !tracking.getGoogleMap().getMarkers().isEmpty());
        LatLng marker = tracking.getGoogleMap().getMarkers().get(0).getPosition();
        // A tolerance of 1e-6 absorbs the rounding of the stored coordinates.
        assertEquals(24.7, marker.latitude, 1e-6);
        assertEquals(46.6, marker.longitude, 1e-6);
    }

    @Test
    public void chooseDriverForVehicleFromServerList() {
        JsonObject vehicle = signUp("0501230006", "SN-A6", "Camry");
        // The invite is sent as the signed-in householder, so the driver list shown later comes
        // from that user's account.
        asUser("POST", "/api/v3/invite", "{\"Mobile\":\"0509990006\",\"FullName\":\"Sara Ali\",\"RoleId\":4}");
        Activity dashboard = openDashboard();

        // drawer Motorna → the vehicle's row → its profile → its driver field
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        // the householder home holds a vehicle list of its own until the drawer's screen replaces it
        waitUntil("the vehicle list", () -> textShown(dashboard.findViewById(R.id.container), "Camry"));
        RecyclerView vehicles = dashboard.findViewById(R.id.container).findViewById(R.id.recyclerViewVehicle);
        // Position 0 is the only vehicle, the one signUp created.
        vehicles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity profile = followStartedActivity(dashboard);
        profile.findViewById(R.id.view_vehicle_profile_driver).performClick();
        // The driver field starts the list for a result. The test launches that intent itself and
        // later delivers the result by hand, because Robolectric does not pass results between the
        // two activities.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity drivers = launch(pick);
        assertTrue(drivers instanceof DriverListActivity);

        RecyclerView list = drivers.findViewById(R.id.list);
        waitUntil("the server's drivers", () -> textShown(list, "Sara Ali"));
        // The matching row is searched for because the list can hold other entries. If nothing
        // matches, row stays -1, the view holder lookup returns null, and the click throws.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (textShown(list.findViewHolderForAdapterPosition(i).itemView, "Sara Ali")) {
                row = i;
            }
        }
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Picking a row finishes the list with RESULT_OK, and its result intent is passed on
        // below.
        assertTrue(drivers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(drivers).getResultCode());

        // the profile takes the chosen driver and saves it with the vehicle on the way back
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(drivers).getResultIntent());
        assertEquals("Sara Ali", ((TextView) profile.findViewById(R.id.view_vehicle_profile_driver)).getText().toString());
        profile.onBackPressed();
        int saraId = driverId("Sara");
        // The vehicle is saved only on the way back and asynchronously, so the server's driver id
        // is polled.
        waitUntil("the vehicle's driver saved", () -> vehicleDriver(vehicle.get("Id").getAsInt()) == saraId);
    }

    @Test
    public void alertSubscriptionsAreSavedForTheVehicle() {
        JsonObject vehicle = signUp("0501230007", "SN-A7", "Camry");
        int vehicleId = vehicle.get("Id").getAsInt();
        seedAlertTypes();
        openDashboard();
        waitUntil("the vehicle stored", () -> app.getDatabase().getFuelDao().getById(vehicleId) != null);
        // Waits until the configuration table holds three rows, the number of entries
        // seedAlertTypes posts.
        waitUntil("the alert names cached", () -> app.getDatabase().getConfigurationDao().getAll().size() == 3);

        // the profile's vehicle row opens the vehicle's alert settings with the vehicle as "Vehicle"
        Intent settings = new Intent(app, UserAlertActivity.class).putExtra("Vehicle", app.getDatabase().getFuelDao().getById(vehicleId));
        Activity alerts = launch(settings);
        RecyclerView list = alerts.findViewById(R.id.rvAlerts);
        waitUntil("the vehicle's alert settings", () -> textShown(list, "Speeding") && textShown(list, "Harsh braking"));
        // Row 0 is Speeding, type 21. Its switch starts on, and the click below turns it off.
        ProfileEdit speeding = (ProfileEdit) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Speeding", speeding.getEditText().getText().toString());
        assertTrue(speeding.getSwitch().isChecked());
        speeding.getSwitch().performClick();
        alerts.findViewById(R.id.view_user_alert_done).performClick();

        waitUntil("the screen closed after saving", alerts::isFinishing);
        JsonObject saved = JsonParser.parseString(server.call("GET", "/_test/state/users", null)).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonObject("AlertSubscriptions");
        // Subscriptions are keyed by vehicleId * 1000 + alertId; for example, vehicle 5 and alert
        // 21 give key 5021. Type 21 was switched off and type 22 was left on.
        assertEquals(false, saved.get(String.valueOf(vehicleId * 1000 + 21)).getAsBoolean());
        assertEquals(true, saved.get(String.valueOf(vehicleId * 1000 + 22)).getAsBoolean());
    }

    @Test
    public void alertFilterByTypeShowsOnlyThatType() {
        JsonObject vehicle = signUp("0501230008", "SN-A8", "Camry");
        int vehicleId = vehicle.get("Id").getAsInt();
        seedAlertTypes();
        alert(vehicleId, 21, "Speeding A", "Over 120");
        alert(vehicleId, 22, "Braking B", "Hard stop");
        alert(vehicleId, 21, "Speeding C", "Over 130");
        Activity dashboard = openDashboard();
        // The page size must be cached before the alert screen opens, since the screen reads it
        // from the cache.
        waitUntil("the page size cached", () -> ConfigurationReader.getApiPageSize("dashboardalert", app) == 6);
        Activity alerts = openAlerts(dashboard);
        View list = alerts.findViewById(R.id.view_latest_alert_activity_latest_list);
        waitUntil("the alerts", () -> textShown(list, "Speeding A") && textShown(list, "Braking B") && textShown(list, "Speeding C"));

        // the filter offers the user's alert types (from the user's settings); pick one and show the results
        alerts.findViewById(R.id.view_alert_activity_filter_button).performClick();
        RecyclerView types = alerts.findViewById(R.id.view_filter_other_alert_list);
        waitUntil("the alert types", () -> textShown(types, "Harsh braking"));
        // Clicks every row that shows the chosen name, leaving all other types unselected.
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            View row = types.findViewHolderForAdapterPosition(i).itemView;
            if (textShown(row, "Harsh braking")) {
                row.performClick();
            }
        }
        alerts.findViewById(R.id.view_filter_alert_show_result_button).performClick();

        // Waits until the list is filtered, with Braking B present and Speeding A gone, and only
        // then checks Speeding C.
        waitUntil("only the chosen type", () -> textShown(list, "Braking B") && !textShown(list, "Speeding A"));
        assertFalse(textShown(list, "Speeding C"));
    }

    @Test
    public void driverAlertScreenListsEachAlertOnceWithItsText() {
        int vehicleId = signUp("0501230009", "SN-A9", "Camry").get("Id").getAsInt();
        asUser("POST", "/api/v3/invite", "{\"Mobile\":\"0509990009\",\"FullName\":\"Sara Ali\",\"RoleId\":4}");
        // Assigns the invited driver to the vehicle, so the driver's alerts are that vehicle's
        // alerts.
        asUser("PUT", "/api/v2/drivers/" + driverId("Sara"), "{\"VehicleId\":" + vehicleId + "}");
        alert(vehicleId, 21, "Speeding A", "Over 120");
        alert(vehicleId, 22, "Braking B", "Hard stop");
        // A third alert that is already read, so it belongs in the read list rather than the
        // latest list.
        server.call("POST", "/_test/alert?vehicleId=" + vehicleId, "{\"AlertId\":21,\"Header\":\"Speeding C\",\"IsRead\":true}");
        seedAlertTypes();
        // A single role with id 4, matching the invite's RoleId, so the dashboard can route by the
        // driver's role.
        server.call("POST", "/_test/data/roles", "[{\"Id\":4,\"Name\":\"Driver\",\"Description\":\"Driver\",\"FeatureGroups\":[]}]");
        // the driver signs in with the OTP sent to the phone
        String token = securityToken("0509990009");
        // The session kept here is the driver's, so the dashboard that opens next is the driver's.
        keepSession(server.call("POST", "/api/v2/verifyotp?token=" + token, "{\"OTP\":\"" + otpSentTo("0509990009") + "\"}"));

        // the driver dashboard (which stores the driver's vehicle) → its alert action
        Activity dashboard = openDashboard();
        View action = dashboard.findViewById(R.id.action_alert);
        waitUntil("the driver's vehicle stored", () -> isShown(action) && !app.getDatabase().getFuelDao().getAll().isEmpty());
        action.performClick();
        // The dashboard is paused by hand because Robolectric does not move it through its
        // lifecycle when another activity starts. The resume below is then what refreshes it.
        dashboardController.pause();
        Activity alerts = followStartedActivity(dashboard);
        RecyclerView latest = alerts.findViewById(R.id.view_latest_alert_activity_latest_list);
        RecyclerView read = alerts.findViewById(R.id.view_read_alert_activity_latest_list);
        waitUntil("the alerts", () -> textShown(latest, "Speeding A") && textShown(latest, "Braking B") && textShown(read, "Speeding C"));
        long shown = System.currentTimeMillis();
        // Waits 1.5 seconds of wall time so that any repeated load would have arrived before the
        // rows are counted.
        waitUntil("any further load answered", () -> System.currentTimeMillis() - shown > 1500);
        // Exactly 2 latest rows and 1 read row prove that no alert was listed twice.
        assertEquals(2, latest.getAdapter().getItemCount());
        assertEquals(1, read.getAdapter().getItemCount());

        // a push arrives, and the driver goes back to the dashboard, which shows the unread count
        UserSession.getInstance().incrementNotificationCount();
        alerts.onBackPressed();
        dashboardController.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(textShown(dashboard.findViewById(R.id.notification_counter), String.valueOf(UserSession.getInstance().getNotificationCount())));
    }

    // ------------------------------------------------------------------------------------------

    /** Signs up with a device and a first vehicle on the server and keeps the session as sign-in does; returns the server's vehicle. */
    private JsonObject signUp(String phone, String serial, String vehicleName) {
        // Seeds the landing data first, so the landing screen has its texts, configuration and
        // roles to load.
        seedLandingData();
        keepSession(signUpDevice(phone, serial, vehicleName));
        // get(0) is the vehicle just created, the first in the server's vehicle list.
        return state("vehicles").get(0).getAsJsonObject();
    }

    /** The app's start with a session: the landing screen loads its texts and opens the dashboard. */
    private Activity openDashboard() {
        Activity landing = launch(new Intent(app, LandingActivity.class));
        // Peeks rather than takes, so the wait does not consume the intent that the next line
        // reads.
        waitUntil("the dashboard", () -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the dashboard through create, start, resume and visible. The controller is
        // kept so tests can pause and resume it later.
        dashboardController = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        return dashboardController.get();
    }

    /** The bottom bar's Alerts button, as the householder's home shows it. */
    private Activity openAlerts(Activity dashboard) {
        View alertsButton = dashboard.findViewById(R.id.view_custom_bottom_bar_alerts);
        waitUntil("the bottom bar", () -> isShown(alertsButton));
        // the alert list picks its vehicles from the ones the home screen stored
        waitUntil("the vehicle stored", () -> !app.getDatabase().getFuelDao().getAll().isEmpty());
        alertsButton.performClick();
        Activity alerts = followStartedActivity(dashboard);
        assertTrue(alerts instanceof DashboardNewAlertActivity);
        return alerts;
    }

    /** Two alert types on the server and their display names in the configuration the landing screen caches. */
    private void seedAlertTypes() {
        // Alert type ids 21 and 22 on the server. The configuration maps the same ids to display
        // names under AlertSettings and sets the dashboard alert page size to 6.
        server.call("POST", "/_test/data/alertTypes", "[{\"Id\":21,\"Name\":\"Speeding\"},{\"Id\":22,\"Name\":\"HarshBraking\"}]");
        server.call("POST", "/_test/data/configuration", "["
                + "{\"Key\":\"21\",\"Group\":\"AlertSettings\",\"Value\":{\"en\":\"Speeding\",\"ar\":\"Speeding\"}},"
                + "{\"Key\":\"22\",\"Group\":\"AlertSettings\",\"Value\":{\"en\":\"Harsh braking\",\"ar\":\"Harsh braking\"}},"
                + "{\"Key\":\"dashboardalert\",\"Group\":\"ApiPageSize\",\"Value\":{\"en\":\"6\",\"ar\":\"6\"}}]");
    }

    /** The device reports an alert through the server. */
    private JsonObject alert(int vehicleId, int alertId, String header, String message) {
        // Header and message are spliced into the JSON without escaping, so they must contain no
        // quotes. Every alert sits at latitude 24.7, longitude 46.6.
        return JsonParser.parseString(server.call("POST", "/_test/alert?vehicleId=" + vehicleId,
                "{\"AlertId\":" + alertId + ",\"Header\":\"" + header + "\",\"Message\":\"" + message
                        + "\",\"Latitude\":24.7,\"Longitude\":46.6}")).getAsJsonObject();
    }

    /** Calls the server's API as the signed-in user, as the app's own calls do. */
    private String asUser(String method, String path, String json) {
        // Uses whatever user UserSession currently holds. After a driver signs in, these calls
        // therefore run as the driver.
        return callApi(method, path, json, UserSession.getInstance().getUser().getAccessToken());
    }

    /**
     * Returns the id of the first driver whose FirstName matches exactly, and fails the test when
     * none does.
     */
    private int driverId(String firstName) {
        for (com.google.gson.JsonElement d : JsonParser.parseString(server.call("GET", "/_test/state/drivers", null)).getAsJsonArray()) {
            if (firstName.equals(d.getAsJsonObject().get("FirstName").getAsString())) {
                return d.getAsJsonObject().get("Id").getAsInt();
            }
        }
        throw new AssertionError("no driver " + firstName);
    }

    /**
     * Returns the DriverId of the matching vehicle and fails the test when the vehicle is absent.
     */
    private int vehicleDriver(int vehicleId) {
        for (com.google.gson.JsonElement v : JsonParser.parseString(server.call("GET", "/_test/state/vehicles", null)).getAsJsonArray()) {
            if (v.getAsJsonObject().get("Id").getAsInt() == vehicleId) {
                return v.getAsJsonObject().get("DriverId").getAsInt();
            }
        }
        throw new AssertionError("no vehicle " + vehicleId);
    }

    /** Rows of the hub event log (DatabaseTasks.saveHubEvent) that name the event. */
    private int storedHubEvents(String event) {
        // Counts rows that name the event in either column, eventName or event. try-with-resources
        // closes the cursor even if counting throws.
        try (Cursor rows = app.getDatabase().query("SELECT * FROM EventsLog WHERE eventName = ? OR event = ?", new Object[]{event, event})) {
            return rows.getCount();
        }
    }
}
