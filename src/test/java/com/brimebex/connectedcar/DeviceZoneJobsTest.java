/*
 * Drives the device, subscription and zone screens end to end against FakeServer, then checks the
 * server's tables, the stored rows and the views. Each test starts with signUp, which seeds
 * landing texts and a zone and subscription configuration, makes the account and records its
 * access token and vehicle id. apiCall and zoneJson read those two fields, so they only work after
 * signUp. openDashboard goes through the landing screen, as a signed-in start does, and returns
 * the dashboard. The helpers find views by walking the window's view tree, and AddressEverywhere
 * replaces the geocoder in the map tests so every point gets one fixed address.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.AddZoneMapActivity;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.DeviceAddActivity;
import com.brimebex.connectedcar.activities.DeviceListActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.LannoTixActivity;
import com.brimebex.connectedcar.components.SlideMenuItemView;
import com.brimebex.connectedcar.components.StyledInput;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.DeviceEntity;
import com.brimebex.connectedcar.session.UserSession;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Devices, subscriptions and zones: picking and adding a device, a device's Wi-Fi hotspot, the
 * subscription list and its payment (refused: the payment gateway's stand-in answers unpaid), and
 * the zone list with adding, editing and deleting a zone, against the server replacement.
 */
public class DeviceZoneJobsTest extends AppTestBase {

    /**
     * Set by signUp. Every apiCall sends it as the bearer token, so the calls act as the same
     * household.
     */
    private String accessToken;

    /**
     * The server's id for the sign-up vehicle. zoneJson puts it in each zone, so the zones belong
     * to that vehicle.
     */
    private int vehicleId;

    /** The session and the cached tables outlive a test; start and end each one signed out, with them empty. */
    @Before
    @After
    public void signedOutWithEmptyCache() {
        UserSession.getInstance().logout();
        // The cached tables are emptied as well as the session, so counts such as the single
        // stored zone start from zero.
        AppDatabase database = AppDatabase.getInstance(app);
        database.getTripDao().deleteAll();
        database.getFuelDao().deleteAll();
        database.getZoneDao().deleteAll();
        database.getConfigurationDao().deleteAll();
    }

    @Test
    public void pickingADeviceReturnsItToTheCaller() {
        signUp("0501110001", "SN-201", "Camry");
        // A second device on the same account, so the row that is picked is not the one made at
        // sign-up.
        apiCall("POST", "/api/v2/devices", "{\"Name\":\"Spare\",\"SerialNumber\":\"SN-202\",\"ActivationCode\":\"AC-2\"}");

        // as the add-vehicle screen asks for a device (request 2)
        Intent pick = new Intent(app, DeviceListActivity.class).putExtra("mode", 3);
        Activity list = launch(pick);
        RecyclerView rows = list.findViewById(R.id.recyclerViewDevice);
        waitUntil("both devices listed", () -> textView(rows, "SN-202") != null && textView(rows, "SN-201") != null);

        // A click on the row, not on the text alone, is what selects the device.
        row(textView(rows, "SN-202")).performClick();

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The device comes back as a Parcelable under the key extra, inside a Bundle that is
        // itself stored under extra.
        DeviceEntity picked = shadowOf(list).getResultIntent().getBundleExtra("extra").getParcelable("extra");
        assertEquals("SN-202", picked.getSerialNumber());
        assertEquals("Spare", picked.getName());
    }

    @Test
    public void addingADeviceStoresItOnTheServer() {
        signUp("0501110002", "SN-301", "Camry");
        Activity list = launch(new Intent(app, DeviceListActivity.class).putExtra("mode", 3));
        list.findViewById(R.id.device_list_activity_add_button).performClick();
        // The add button asks Android to start the add screen, which is then launched from that
        // intent.
        Activity add = followStartedActivity(list);
        assertTrue(add instanceof DeviceAddActivity);

        type(add, R.id.add_device_activity_device_name, "Second car box");
        type(add, R.id.add_device_activity_serial_number, "SN-302");
        type(add, R.id.add_device_activity_activation_code, "AC-302");
        add.findViewById(R.id.add_device_activity_add_button).performClick();

        waitUntil("the add screen closed", add::isFinishing);
        // The add screen finishes with result code 33, which the test pins as its success result.
        assertEquals(33, shadowOf(add).getResultCode());
        // Every field typed on the screen must reach the server's device record.
        JsonObject added = find(state("devices"), "SerialNumber", "SN-302");
        assertNotNull(added);
        assertEquals("Second car box", added.get("Name").getAsString());
        assertEquals("AC-302", added.get("ActivationCode").getAsString());
    }

    @Test
    public void turningOnADevicesHotspotSavesItOnTheServer() {
        signUp("0501110003", "SN-401", "Camry");
        openDashboard();
        AppDatabase db = AppDatabase.getInstance(app);
        // Waits until the home screen's fetch has stored the sign-up device.
        waitUntil("the home screen's devices stored", () -> !db.getTripDao().getAll().isEmpty());
        // the drawer offers Motorna Wifi once the stored devices hold a hotspot device on a vehicle
        Activity dashboard = openDashboard();
        View wifi = dashboard.findViewById(R.id.motorna_wifi_slide_menu_item);
        waitUntil("the Motorna Wifi item", () -> wifi.getVisibility() == View.VISIBLE);

        wifi.performClick();
        // The row list exists only after the click, so the test polls for it to be present and to
        // hold exactly one row.
        waitUntil("the device's row", () -> dashboard.findViewById(R.id.view_motorna_wifi_recycler_view) != null
                && ((RecyclerView) dashboard.findViewById(R.id.view_motorna_wifi_recycler_view)).getChildCount() == 1);
        View row = ((RecyclerView) dashboard.findViewById(R.id.view_motorna_wifi_recycler_view)).getChildAt(0);
        View hotspot = row.findViewById(R.id.view_wifi_item_switch);
        long now = SystemClock.uptimeMillis();
        // The switch gets a touch-down before its click, as a finger would give it.
        hotspot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        hotspot.performClick();
        ((TextView) row.findViewById(R.id.view_wifi_item_password)).setText("secret99");
        row.findViewById(R.id.view_wifi_item_save).performClick();

        // The save's call ends off the test thread, so the test polls the server's record. The
        // password is checked once the flag is on.
        waitUntil("the hotspot on at the server", () -> find(state("devices"), "SerialNumber", "SN-401").get("IsHotSpotEnabled").getAsBoolean());
        assertEquals("secret99", find(state("devices"), "SerialNumber", "SN-401").get("Password").getAsString());
        // The stored device must pick up the hotspot state too, not only the server.
        waitUntil("the stored device updated", () -> db.getTripDao().getAll().get(0).isHotspot());
    }

    @Test
    public void subscriptionListShowsEachDevicesPeriod() {
        JsonObject device = signUp("0501110004", "SN-501", "Camry");
        Activity dashboard = openDashboard();

        dashboard.findViewById(R.id.subscription_slide_menu_item).performClick();

        View rows = dashboard.getWindow().getDecorView();
        waitUntil("the subscription listed", () -> textView(rows, "SN-501") != null);
        View row = row(textView(rows, "SN-501"));
        // The row shows the server's start and end dates in day.month.year form, which dotted
        // builds from the record.
        assertEquals(dotted(device.get("StartDate").getAsString()), text(row, R.id.txt_start_date));
        assertEquals(dotted(device.get("EndDate").getAsString()), text(row, R.id.txt_end_date));
    }

    @Test
    public void renewingASubscriptionIsRefusedAsUnpaid() {
        JsonObject device = signUp("0501110005", "SN-601", "Camry");
        // the phone's id, which the payment SDK's token is asked for
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity dashboard = openDashboard();
        dashboard.findViewById(R.id.subscription_slide_menu_item).performClick();
        View rows = dashboard.getWindow().getDecorView();
        waitUntil("the subscription listed", () -> textView(rows, "SN-601") != null);

        row(textView(rows, "SN-601")).performClick();
        Activity pay = followStartedActivity(dashboard);
        assertTrue(pay instanceof LannoTixActivity);
        // 115.0 is the seeded SubscriptionAmount of 100 plus the seeded SubscriptionTax of 15
        // percent, that is 100 + 15.
        assertEquals("115.0", text(pay.getWindow().getDecorView(), R.id.total_textview));
        pay.findViewById(R.id.Pay_btn).performClick();
        // the account has no e-mail yet: the screen asks for one
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) ask.findViewById(R.id.view_email_lannotix_field)).setText("owner@example.com");
        // Saving the e-mail is what sends the payment request on.
        ask.findViewById(R.id.view_email_lannotix_save_button).performClick();

        // The refusal shows as a title on the pay screen. The test then checks that the screen
        // stays open, that its result is cancelled, that the pay button can be used again and that
        // the server's end date did not move.
        waitUntil("the gateway's answer", () -> titleShown(pay, "The payment was not completed."));
        assertFalse(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertTrue(pay.findViewById(R.id.Pay_btn).isClickable());
        JsonObject after = find(state("devices"), "SerialNumber", "SN-601");
        assertEquals(device.get("EndDate").getAsString(), after.get("EndDate").getAsString());
    }

    @Test
    public void endedSubscriptionWarnsAndItsCardOpensThePayment() {
        JsonObject device = signUp("0501110010", "SN-801", "Camry");
        // the operator's record: the device's subscription ended yesterday
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new java.util.Date(System.currentTimeMillis() - 86_400_000L));
        // 86,400,000 ms is one day, so the end date is formatted as a day before now, with no
        // zone.
        server.call("POST", "/_test/subscription?deviceId=" + device.get("Id").getAsInt(), "{\"EndDate\":\"" + yesterday + "\"}");
        // selecting the vehicle on the home asks for the location
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity dashboard = openDashboard();
        // the card follows the stored device when the vehicle is selected: select it once the device is stored
        waitUntil("the device stored", () -> !AppDatabase.getInstance(app).getTripDao().getAll().isEmpty());
        // Selecting the vehicle is what brings up the card for its stored device.
        dashboard.findViewById(R.id.view_custom_bottom_bar_selected_vehicle).performClick();

        View ended = dashboard.findViewById(R.id.expiry_day_0_mesg);
        waitUntil("the ended subscription's card", () -> isShown(ended));
        SlideMenuItemView subscription = dashboard.findViewById(R.id.subscription_slide_menu_item);
        // The drawer's subscription item also shows its status icon for the ended subscription.
        waitUntil("the drawer's warning", () -> subscription.getmIconDeviceStatusMenuImageView().getVisibility() == View.VISIBLE);
        ended.performClick();
        Activity pay = followStartedActivity(dashboard);
        assertTrue(pay instanceof LannoTixActivity);
        // The payment screen receives the ended device under the Device extra.
        assertEquals("SN-801", ((DeviceEntity) pay.getIntent().getParcelableExtra("Device")).getSerialNumber());
    }

    @Test
    public void zoneListShowsTheHouseholdsZones() {
        signUp("0501110006", "SN-701", "Camry");
        // A zone made through the API, so the list has a server record to fetch.
        apiCall("POST", "/api/v1/zones", zoneJson("School"));
        Activity dashboard = openDashboard();

        dashboard.findViewById(R.id.zones_slide_menu_item).performClick();

        View rows = dashboard.getWindow().getDecorView();
        waitUntil("the zone listed", () -> textView(rows, "School") != null);
        assertEquals(1, ((RecyclerView) dashboard.findViewById(R.id.rvZones)).getAdapter().getItemCount());
        // Besides showing the zone, the list caches it in the zone table.
        waitUntil("the zone stored", () -> AppDatabase.getInstance(app).getZoneDao().getAll().size() == 1);
    }

    @Test
    @Config(shadows = AddressEverywhere.class)
    public void addingAZoneOnTheMapCreatesItOnTheServer() {
        signUp("0501110007", "SN-801", "Camry");
        addressAnywhere("King Fahd Road, Riyadh");
        Activity dashboard = openDashboard();
        // The zone screen offers only stored vehicles, so they are stored first.
        storeVehiclesThroughMotorna(dashboard);
        dashboard.findViewById(R.id.zones_slide_menu_item).performClick();
        // Idling lets the zone screen's options menu be built before its add item is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(dashboard).clickMenuItem(R.id.action_add);
        Activity add = followStartedActivity(dashboard);
        assertTrue(add instanceof AddZoneMapActivity);

        GoogleMap map = mapOf(add);
        map.clickMap(new LatLng(24.7136, 46.6753));
        // The address comes from AddressEverywhere, whatever point was clicked.
        waitUntil("the address", () -> "King Fahd Road, Riyadh".contentEquals(((TextView) add.findViewById(R.id.txtAddress)).getText()));
        add.findViewById(R.id.radiusContainer).performClick();
        androidx.appcompat.app.AlertDialog radius = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) radius.findViewById(R.id.etField)).setText("300");
        // The radius typed into the dialog takes effect only on the positive button.
        radius.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the radius set", () -> "300".contentEquals(((TextView) add.findViewById(R.id.txtRadius)).getText()));
        ((TextView) add.findViewById(R.id.zone_details_activity_name)).setText("Office");
        add.findViewById(R.id.btnSetZone).performClick();

        waitUntil("the zone on the server", () -> state("zones").size() == 1);
        JsonObject zone = state("zones").get(0).getAsJsonObject();
        assertEquals("Office", zone.get("Name").getAsString());
        // The centre is checked against the record's text, so the test holds whatever field names
        // carry the clicked point.
        assertTrue(zone.toString(), zone.toString().contains("24.7136") && zone.toString().contains("46.6753"));
        // 300 lies between the seeded ZoneRadius entries Min 100 and Max 5000.
        assertEquals(300, zone.get("Radius").getAsInt());
        waitUntil("the add screen closed", add::isFinishing);
    }

    @Test
    @Config(shadows = AddressEverywhere.class)
    public void editingAZoneSavesTheNewNameOnTheServer() {
        signUp("0501110008", "SN-901", "Camry");
        addressAnywhere("Olaya Street, Riyadh");
        apiCall("POST", "/api/v1/zones", zoneJson("Gym"));
        Activity dashboard = openDashboard();
        storeVehiclesThroughMotorna(dashboard);
        dashboard.findViewById(R.id.zones_slide_menu_item).performClick();
        View rows = dashboard.getWindow().getDecorView();
        waitUntil("the zone listed", () -> textView(rows, "Gym") != null);

        row(textView(rows, "Gym")).performClick();
        Activity details = followStartedActivity(dashboard);
        assertTrue(details instanceof AddZoneMapActivity);
        TextView name = details.findViewById(R.id.zone_details_activity_name);
        waitUntil("the zone's address", () -> "Olaya Street, Riyadh".contentEquals(((TextView) details.findViewById(R.id.txtAddress)).getText()));
        assertEquals("Gym", name.getText().toString());
        name.setText("Fitness club");
        // Going back from the details screen is what sends the edited name to the server.
        details.onBackPressed();

        waitUntil("the new name on the server", () -> "Fitness club".equals(state("zones").get(0).getAsJsonObject().get("Name").getAsString()));
        waitUntil("the details screen closed", details::isFinishing);
    }

    @Test
    public void deletingASelectedZoneRemovesItFromTheServer() {
        signUp("0501110009", "SN-1001", "Camry");
        apiCall("POST", "/api/v1/zones", zoneJson("Market"));
        apiCall("POST", "/api/v1/zones", zoneJson("Mosque"));
        Activity dashboard = openDashboard();
        dashboard.findViewById(R.id.zones_slide_menu_item).performClick();
        View rows = dashboard.getWindow().getDecorView();
        waitUntil("the zones listed", () -> textView(rows, "Market") != null && textView(rows, "Mosque") != null);
        // the list shows the stored zones first and then the server's answer; select once that has come
        letPendingCallsFinish();

        // A long press starts the list's action mode, and that mode's delete item is then looked
        // for in the window.
        row(textView(rows, "Market")).performLongClick();
        clickActionModeItem(dashboard, R.id.action_delete);
        waitUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // Only Mosque stays on the server, and the list then drops Market as well.
        waitUntil("the zone gone from the server", () -> state("zones").size() == 1);
        assertEquals("Mosque", state("zones").get(0).getAsJsonObject().get("Name").getAsString());
        waitUntil("the zone gone from the list", () -> textView(rows, "Market") == null && textView(rows, "Mosque") != null);
    }

    // ------------------------------------------------------------------------------------------

    /** Runs the main looper for a second while the server answers what the screen has asked. */
    private void letPendingCallsFinish() {
        // The condition becomes true only after one second of wall time. Meanwhile waitUntil keeps
        // idling the main looper, 100 ms of looper time a round, and lets the server answer.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** The app's start for a signed-in user: the landing screen caches texts, configuration and roles and opens the dashboard. */
    private Activity openDashboard() {
        // starts asked for by an earlier screen are not this one's
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The queue was drained above, so the start waited for below comes from this landing
        // screen.
        Activity landing = launch(new Intent(app, LandingActivity.class));
        waitUntil("the dashboard", () -> {
            Intent next = shadowOf(landing).peekNextStartedActivity();
            // a start that names no screen is a request to Android (an earlier home asking for the location permission)
            if (next != null && next.getComponent() == null) {
                // A start that names no component is taken off the queue. Left there, it would
                // stay at the head and hide the dashboard's start from peekNextStartedActivity.
                shadowOf(landing).getNextStartedActivity();
            }
            return next != null && next.getComponent() != null;
        });
        Activity dashboard = followStartedActivity(landing);
        assertTrue(dashboard instanceof DashboardActivity);
        return dashboard;
    }

    /** Signs up with a device and a first vehicle and keeps the session as sign-in does; returns the server's device. */
    private JsonObject signUp(String phone, String serial, String vehicleName) {
        // Texts and roles come from seedLandingData. The configuration is posted again with the
        // zone and subscription entries that the screens read.
        seedLandingData();
        // configuration entries as the app reads them: Group is the category, Key the entry
        server.call("POST", "/_test/data/configuration", "["
                + config("General", "CountryCode", "966") + "," + config("ZoneRadius", "Min", "100") + ","
                + config("ZoneRadius", "Max", "5000") + "," + config("ZoneAssignmentType", "Off", "0") + ","
                + config("ZoneAssignmentType", "In", "1") + "," + config("ZoneAssignmentType", "Out", "2") + ","
                + config("ZoneAssignmentType", "InOut", "3") + "," + config("SubscriptionAmount", "1", "100") + ","
                + config("SubscriptionTax", "Percent", "15") + "]");
        // Keeps the session and stores its access token for apiCall.
        accessToken = keepSession(signUpDevice(phone, serial, vehicleName)).getAccessToken();
        // The vehicle is looked up by name among the server's vehicles, and zoneJson then uses its
        // id.
        vehicleId = find(state("vehicles"), "Name", vehicleName).get("Id").getAsInt();
        // Null if no device has that serial.
        return find(state("devices"), "SerialNumber", serial);
    }

    /** A call of the household's own, as another of its phones would make it. */
    private String apiCall(String method, String path, String json) {
        return callApi(method, path, json, accessToken);
    }

    private static String config(String group, String key, String value) {
        // The same value goes in for both languages, and the values are pasted in unescaped.
        return "{\"Key\":\"" + key + "\",\"Group\":\"" + group + "\",\"Value\":{\"en\":\"" + value + "\",\"ar\":\"" + value + "\"}}";
    }

    /** A zone for the household's vehicle, as the zone screen sends it. */
    private String zoneJson(String name) {
        // Type 3 is the value seeded as ZoneAssignmentType InOut. vehicleId is set only by signUp,
        // so signUp must run first.
        return "{\"Name\":\"" + name + "\",\"PlaceName\":\"Riyadh\",\"Center\":{\"Latitude\":24.7,\"Longitude\":46.7},\"Radius\":500,"
                + "\"Type\":3,\"IsOneDay\":true,\"Vehicles\":[" + vehicleId + "],\"Drivers\":[]}";
    }

    /** The zone screen offers the vehicles the phone has stored; the Motorna list stores them. */
    private void storeVehiclesThroughMotorna(Activity dashboard) {
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        // Polls until the list's fetch has stored at least one vehicle.
        waitUntil("the vehicles stored", () -> !AppDatabase.getInstance(app).getFuelDao().getAll().isEmpty());
    }

    private static JsonObject find(JsonArray records, String key, String value) {
        // Returns the first record whose key holds the value as a string. It returns null when
        // none does, including for an empty array.
        for (int i = 0; i < records.size(); i++) {
            JsonObject o = records.get(i).getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    /** The device's geocoder answers this address for any point. */
    private void addressAnywhere(String line) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        AddressEverywhere.address = address;
    }

    /** Stands in for the device's geocoder (Google's service behind android.location.Geocoder): one address for every point. */
    @Implements(Geocoder.class)
    public static class AddressEverywhere {
        /**
         * Static, so it is shared by every Geocoder. The Resetter clears it between tests, so a
         * test that never calls addressAnywhere gets no address.
         */
        static Address address;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app goes on to ask it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the point and maxResults and answers the one address, or none while it is
            // unset.
            return address == null ? Collections.emptyList() : Collections.singletonList(address);
        }

        @Resetter
        public static void reset() {
            address = null;
        }
    }

    private GoogleMap mapOf(Activity activity) {
        SupportMapFragment fragment = (SupportMapFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // getMapAsync answers through the main looper, so the map is caught in a reference that
        // waitUntil polls.
        fragment.getMapAsync(map::set);
        waitUntil("the map", () -> map.get() != null);
        return map.get();
    }

    private void clickActionModeItem(Activity activity, int id) {
        // The action mode's items appear only after the looper runs, so the test waits for the
        // view before clicking it.
        waitUntil("the action mode's item", () -> menuItemView(activity.getWindow().getDecorView(), id) != null);
        menuItemView(activity.getWindow().getDecorView(), id).performClick();
    }

    private static View menuItemView(View view, int id) {
        // Matches only a shown action item with that id. The first one found in a depth-first walk
        // wins.
        if (view instanceof androidx.appcompat.view.menu.ActionMenuItemView
                && ((androidx.appcompat.view.menu.ActionMenuItemView) view).getItemData().getItemId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItemView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((StyledInput) activity.findViewById(id)).getEditText().setText(text);
    }

    /** The app shows a call's answer through setToolbarTitle: the screen's toolbar, or the activity's title. */
    private static boolean titleShown(Activity activity, String title) {
        // Matches either the activity's title or the title of any toolbar in the window.
        return title.contentEquals(String.valueOf(activity.getTitle())) || toolbarTitled(activity.getWindow().getDecorView(), title);
    }

    private static boolean toolbarTitled(View view, String title) {
        if (view instanceof androidx.appcompat.widget.Toolbar && title.contentEquals(String.valueOf(((androidx.appcompat.widget.Toolbar) view).getTitle()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (toolbarTitled(((ViewGroup) view).getChildAt(i), title)) return true;
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // Looks the id up below the given root, not across the whole window.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** "2026-12-14T…" as the app shows it: "14.12.2026". */
    private static String dotted(String iso) {
        // Keeps the part before T and reorders its year, month and day. That part must have three
        // dash-separated fields.
        String[] day = iso.split("T")[0].split("-");
        return day[2] + "." + day[1] + "." + day[0];
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        View row = view;
        // Climbs the parents until the next one is the RecyclerView, so the view returned is the
        // list item itself. The view must sit inside a list.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView textView(View view, String text) {
        // Like textShown, but it returns the first shown TextView with exactly that text, or null,
        // so the caller can click its row.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
