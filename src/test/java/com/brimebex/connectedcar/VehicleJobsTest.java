/*
 * Drives the householder's screens under Robolectric against a test server. Each test signs up a
 * device and first vehicle, may seed telemetry or trip history through the server's /_test
 * endpoints, opens the dashboard by way of the landing screen, and then checks what the screens
 * show or what the server stored, read back through state(...). The @Before and @After methods run
 * around every test, so each one starts signed out and with the configuration the landing screen
 * caches. Private helpers follow started activities and services, walk view trees for a text or a
 * list row, and read the shown fragment or the tile values.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.AddNewVehicleActivity;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.VehicleProfileActivity;
import com.brimebex.connectedcar.activities.ContactUsFragment;
import com.brimebex.connectedcar.fragments.HouseholderFragment;
import com.brimebex.connectedcar.fragments.RoadAssistanceFragment;
import com.brimebex.connectedcar.fragments.SubscriptionListFragment;
import com.brimebex.connectedcar.fragments.UserListFragment;
import com.brimebex.connectedcar.fragments.VehiclesFragment;
import com.brimebex.connectedcar.fragments.ZoneListFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.signalR.ServiceHouseholderDashboard;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The householder's dashboard and vehicles, against the server replacement.
 */
public class VehicleJobsTest extends AppTestBase {

    /** The session singleton outlives a test; start and end each one signed out. */
    @Before
    @After
    public void signedOut() {
        // Carrying both annotations makes JUnit call this before every test and again after it, so
        // a test that fails midway still leaves no signed-in user behind for the next one.
        UserSession.getInstance().logout();
    }

    /** Display messages, configuration and roles, which the landing screen caches on the way to the dashboard. */
    @Before
    public void landingData() {
        // JUnit sets no order among the @Before methods of one class, so this seeding must not
        // depend on signedOut having run first. Each configuration row below gives the same value
        // under en and ar, so the result is the same whichever language is read.
        seedLandingData();
        // besides the country code: how many months back the history goes for device type 1, and the support screen's contact types
        server.call("POST", "/_test/data/configuration", "[{\"Key\":\"CountryCode\",\"Group\":\"General\",\"Value\":{\"en\":\"966\",\"ar\":\"966\"}},"
                + "{\"Key\":\"1\",\"Group\":\"DeviceTypeHistory\",\"Value\":{\"en\":\"6\",\"ar\":\"6\"}},"
                + "{\"Key\":\"1\",\"Group\":\"ContactType\",\"Value\":{\"en\":\"Question\",\"ar\":\"Question\"}}]");
    }

    @Test
    public void homeShowsSelectedVehicleAndItsLiveStatus() {
        // The server's id for this vehicle is the one the telemetry is posted under and the one
        // the service's start intent must carry.
        int vehicleId = signUp("0501112233", "SN-100", "Camry").get("Id").getAsInt();
        // the device has reported once before the householder opens the app
        telemetry(vehicleId, "{\"FuelLevel\":40,\"AvgFuelConsumption\":\"40\",\"Temperature\":80,\"DTCCount\":1,\"BatteryVolt\":12.5}");

        Activity dashboard = openDashboard();
        waitUntil("the vehicle on the home", () -> textShown(dashboard.findViewById(R.id.view_dashboard_vehicle_name), "Camry"));
        View tiles = dashboard.findViewById(R.id.view_dashboard_vehicle_diagnostics);
        // The list is compared through its toString, so the check needs exactly four tiles whose
        // texts read 40, 80, 1 and 12.5 in layout order; a battery shown as 12.50 would never
        // match.
        waitUntil("the reported fuel, temperature, faults and battery", () -> tileValues(tiles).toString().equals("[40, 80, 1, 12.5]"));

        // the home starts the dashboard's live service for the vehicle; Android would run it
        Intent start = startedService(ServiceHouseholderDashboard.class);
        // A start without the vehicleId extra reads back as the default 0 and fails here.
        assertEquals(vehicleId, start.getIntExtra("vehicleId", 0));
        // Robolectric only records the startService call and never runs the service, so the test
        // builds it from the same intent and drives onCreate and onStartCommand itself, with flags
        // 0 and start id 1.
        ServiceController<ServiceHouseholderDashboard> live = Robolectric.buildService(ServiceHouseholderDashboard.class, start);
        live.create().startCommand(0, 1);
        try {
            // the device keeps reporting; the service subscribes on its own thread
            waitUntil("the live fuel, temperature, faults and battery", () -> {
                // Posting inside the condition repeats the report on every check, so a report sent
                // before the service has subscribed is not the only one; the wait ends once a
                // later report reaches the tiles.
                telemetry(vehicleId, "{\"FuelLevel\":55,\"AvgFuelConsumption\":\"55\",\"Temperature\":95,\"DTCCount\":3,\"BatteryVolt\":11.8}");
                return tileValues(tiles).toString().equals("[55, 95, 3, 11.8]");
            });
        } finally {
            // Destroying in finally stops the service even when the wait fails, so it does not
            // keep running into later tests.
            live.destroy();
        }
    }

    @Test
    public void drawerOpensItsScreens() {
        signUp("0501112233", "SN-100", "Camry");
        AppCompatActivity dashboard = (AppCompatActivity) openDashboard();
        // The drawer is used only once the home is the shown screen, so the first click is not
        // raced by the dashboard's own first fragment.
        waitUntil("the home", () -> shownScreen(dashboard) instanceof HouseholderFragment);

        // items and screens are parallel arrays, so an entry added to one needs the same index in
        // the other. Ending on the dashboard item also checks that the drawer leads back to the
        // home after the other screens.
        int[] items = {R.id.zones_slide_menu_item, R.id.family_slide_menu_item, R.id.motorna_slide_menu_item,
                R.id.support_slide_menu_item, R.id.subscription_slide_menu_item, R.id.guidance_slide_menu_item, R.id.dashboard_slide_menu_item};
        Class<?>[] screens = {ZoneListFragment.class, UserListFragment.class, VehiclesFragment.class,
                ContactUsFragment.class, SubscriptionListFragment.class, RoadAssistanceFragment.class, HouseholderFragment.class};
        for (int i = 0; i < items.length; i++) {
            // Copied to a local because the lambda cannot capture the loop counter i, which
            // changes.
            Class<?> screen = screens[i];
            dashboard.findViewById(items[i]).performClick();
            waitUntil(screen.getSimpleName(), () -> screen.isInstance(shownScreen(dashboard)));
        }
    }

    @Test
    public void addVehicleFromTheList() {
        signUp("0501112233", "SN-100", "Camry");
        // A second device is registered through the API as the signed-in user, so the device list
        // has one besides the sign-up's SN-100 to offer; its id is checked against the added
        // vehicle at the end.
        int deviceId = JsonParser.parseString(api("POST", "/api/v2/devices",
                "{\"Name\":\"Second\",\"SerialNumber\":\"SN-200\",\"ActivationCode\":\"AC-2\"}")).getAsJsonObject().get("Id").getAsInt();
        Activity dashboard = openDashboard();
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        waitUntil("the vehicle list", () -> textShown(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry"));

        // Robolectric's clickMenuItem fires the options-item handling for action_add as a tap on
        // the toolbar action would.
        shadowOf(dashboard).clickMenuItem(R.id.action_add);
        Activity add = followStartedActivity(dashboard);
        assertTrue(add instanceof AddNewVehicleActivity);
        ((EditText) add.findViewById(R.id.view_add_vehicle_name)).setText("Family car");
        ((EditText) add.findViewById(R.id.view_add_vehicle_make)).setText("Kia");
        ((EditText) add.findViewById(R.id.view_add_vehicle_model)).setText("Sorento");

        // the device comes from the device list, which hands the picked one back
        add.findViewById(R.id.view_add_vehicle_add_device_button).performClick();
        // The add screen starts the device list for a result; the recorded request is kept so its
        // intent both launches the list and is matched when the result is handed back.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Activity devices = launch(pick.intent);
        waitUntil("the free device listed", () -> textShown(devices.getWindow().getDecorView(), "SN-200"));
        // The click goes to the row, the RecyclerView's direct child, rather than to the text view
        // inside it.
        rowOf(findByText(devices.getWindow().getDecorView(), "SN-200")).performClick();
        // Picking finishes the device list at once, so its result code and intent are already set
        // when they are read below.
        assertTrue(devices.isFinishing());
        // receiveResult delivers the list's result code and intent to the add screen's
        // onActivityResult, as Android would when the list closes.
        shadowOf(add).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        // no year picked yet: the year field is empty (its placeholder is a hint), so done is refused
        add.findViewById(R.id.view_add_vehicle_done_image_view).performClick();
        assertEquals("", ((TextView) add.findViewById(R.id.view_add_vehicle_year)).getText().toString());
        // Still one vehicle on the server: only the sign-up's, so the refused done sent nothing.
        assertEquals(1, state("vehicles").size());

        add.findViewById(R.id.view_add_vehicle_year).performClick();
        ListView years = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // indexOf matches on String.valueOf of each adapter item, so the years may be held as
        // numbers or as strings.
        int year = indexOf(years, "2020");
        // performItemClick calls the dialog's item listener as a tap would; the row view is built
        // from the adapter only to pass along, and the position doubles as the row id.
        years.performItemClick(years.getAdapter().getView(year, null, years), year, year);
        add.findViewById(R.id.view_add_vehicle_done_image_view).performClick();

        waitUntil("the add screen closed", add::isFinishing);
        // The add screen reports a saved vehicle to its caller with result code 101.
        assertEquals(101, shadowOf(add).getResultCode());
        // Index 1 because the sign-up's vehicle holds index 0, so the new one is expected after
        // it.
        JsonObject added = state("vehicles").get(1).getAsJsonObject();
        assertEquals("Family car", added.get("Name").getAsString());
        assertEquals("Kia", added.get("Make").getAsString());
        assertEquals("Sorento", added.get("Model").getAsString());
        assertEquals(2020, added.get("Year").getAsInt());
        assertEquals(deviceId, added.get("DeviceId").getAsInt());
    }

    @Test
    public void editVehicleProfileSavesOnBack() {
        int vehicleId = signUp("0501112233", "SN-100", "Camry").get("Id").getAsInt();
        Activity dashboard = openDashboard();
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        waitUntil("the vehicle list", () -> textShown(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry"));

        rowOf(findByText(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry")).performClick();
        Activity profile = followStartedActivity(dashboard);
        assertTrue(profile instanceof VehicleProfileActivity);
        EditText name = profile.findViewById(R.id.view_vehicle_profile_name);
        // contentEquals compares the EditText's Editable without first turning it into a String.
        waitUntil("the profile", () -> "Camry".contentEquals(name.getText()));
        assertEquals("Toyota", ((TextView) profile.findViewById(R.id.activity_vehicle_profile_manufacturer)).getText().toString());
        assertEquals("2019", ((TextView) profile.findViewById(R.id.txtYear)).getText().toString());
        name.setText("Old Camry");
        // Back is the only save step taken here, so the test fails if leaving the profile does not
        // send the changed name.
        profile.onBackPressed();

        waitUntil("the profile saved and closed", profile::isFinishing);
        // Index 0 with the same Id shows the profile updated the existing vehicle instead of
        // adding a new one.
        JsonObject saved = state("vehicles").get(0).getAsJsonObject();
        assertEquals(vehicleId, saved.get("Id").getAsInt());
        assertEquals("Old Camry", saved.get("Name").getAsString());
        assertEquals("Toyota", saved.get("Make").getAsString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the history's calendar, bar and trip list share its height
    public void historyOfTheDayFromTheBottomBar() {
        int vehicleId = signUp("0501112233", "SN-100", "Camry").get("Id").getAsInt();
        // One trip for the vehicle: the history should show 1012 minus 1000, that is 12 km, and a
        // Duration of 25 as 00:25 hrs.
        server.call("POST", "/_test/history?vehicleId=" + vehicleId, "{\"Duration\":25,\"FuelConsumption\":2.5,\"OdometerStart\":1000,\"OdometerEnd\":1012}");
        Activity dashboard = openDashboard();
        waitUntil("the vehicle on the home", () -> textShown(dashboard.findViewById(R.id.view_dashboard_vehicle_name), "Camry"));

        dashboard.findViewById(R.id.view_custom_bottom_bar_history).performClick();
        Activity history = followStartedActivity(dashboard);
        // the day opens on today, and its trips come summed under the day's header
        RecyclerView rides = history.findViewById(R.id.rvRides);
        // Both figures come from the single seeded trip; 00:25 reads the Duration of 25 as
        // minutes.
        waitUntil("the day's trips", () -> textShown(rides, "12 km"));
        assertTrue(textShown(rides, "00:25 hrs"));
        assertTrue(textShown(history.findViewById(R.id.view_history_vehicle_selected_name), "Camry"));
    }

    /** Signs up with a device and a first vehicle on the server, and keeps the session as sign-in does; returns the server's vehicle. */
    private JsonObject signUp(String phone, String serial, String vehicleName) {
        // The vehicle list is read after the sign-up, so index 0 is the vehicle just created with
        // the device.
        keepSession(signUpDevice(phone, serial, vehicleName));
        return state("vehicles").get(0).getAsJsonObject();
    }

    /** The app's start for a signed-in householder: the landing screen caches texts, configuration and roles, then opens the dashboard. */
    private Activity openDashboard() {
        // the householder has let the app read the location, which selecting a vehicle on the home asks for
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity landing = launch(new Intent(app, LandingActivity.class));
        // peekNextStartedActivity leaves the recorded intent in place, so followStartedActivity
        // can still take it next.
        waitUntil("the dashboard started", () -> shadowOf(landing).peekNextStartedActivity() != null);
        Activity dashboard = followStartedActivity(landing);
        assertTrue(dashboard instanceof DashboardActivity);
        return dashboard;
    }

    private void telemetry(int vehicleId, String json) {
        server.call("POST", "/_test/telemetry?vehicleId=" + vehicleId, json);
    }

    /** The last start of the given service that the app asked Android for. */
    private Intent startedService(Class<?> service) {
        Intent found = null;
        // Each getNextStartedService call takes the oldest recorded start off Robolectric's queue,
        // so the loop drains them all and keeps the last match; starts for vehicles 7 and then 9
        // would give the one for 9. A second call afterwards finds nothing.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(service.getName())) {
                found = next;
            }
        }
        // An AssertionError, like a failed assertEquals, reports the test as failed with the
        // service's name.
        if (found == null) {
            throw new AssertionError(service.getSimpleName() + " not started");
        }
        return found;
    }

    /** The value of each tile: fuel, temperature, faults, battery. */
    private static List<String> tileValues(View tiles) {
        List<String> values = new ArrayList<>();
        // Each child of the tiles group is one tile whose value text has the id txtValue; tiles
        // must be a ViewGroup or the cast fails.
        for (int i = 0; i < ((ViewGroup) tiles).getChildCount(); i++) {
            values.add(((TextView) ((ViewGroup) tiles).getChildAt(i).findViewById(R.id.txtValue)).getText().toString());
        }
        return values;
    }

    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        // Thrown when no item's text matches, so a missing year fails the test with its text.
        throw new AssertionError(text + " not offered");
    }

    /** Calls the server's API as the signed-in user. */
    private String api(String method, String path, String json) {
        // Needs a signed-in session, because the access token comes from UserSession, which signUp
        // has filled.
        return callApi(method, path, json, UserSession.getInstance().getUser().getAccessToken());
    }

    /** The screen the dashboard shows: its last resumed, visible fragment. */
    private static Fragment shownScreen(AppCompatActivity dashboard) {
        Fragment shown = null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // The last fragment in the manager's list that is both resumed and visible wins, so a
            // paused or hidden fragment still in the list is never reported.
            if (f.isResumed() && f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    private static View findByText(View view, String text) {
        // Depth-first in child order, returning the first match; isShown skips views that are
        // hidden themselves or under a hidden parent.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        // The view must sit inside a RecyclerView; the walk climbs parents until one is a
        // RecyclerView and returns the child just below it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
