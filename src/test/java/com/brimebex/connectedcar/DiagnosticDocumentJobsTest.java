/*
 * Drives the app under Robolectric against a test server, covering a vehicle's diagnostics
 * (faults, live inspection, report history) and its profile's maintenance reminders and documents.
 * Each test seeds the server through "/_test/..." calls and the API before any screen opens, then
 * clicks through the real screens. It waits on polled conditions, never on fixed delays, and
 * asserts on views or on server state read back afterwards. openDiagnostics walks from landing
 * through the vehicle list and road assistance to the diagnostics tabs, so the vehicle is stored
 * locally before the tabs load. openVehicleProfile reaches a vehicle's profile from the
 * dashboard's drawer.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.activities.ReportDetailActivity;
import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.fragments.RoadAssistanceFragment;
import com.brimebex.connectedcar.session.UserSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Diagnostics and maintenance against the server replacement: the diagnostics hub's faults tab from
 * the dashboard's drawer, its live inspection and report history of a vehicle whose device
 * supports DTC, and a vehicle profile's maintenance reminders (add, list, delete).
 */
public class DiagnosticDocumentJobsTest extends AppTestBase {

    /** The session singleton outlives a test; start and end each one signed out. */
    @Before
    @After
    public void signedOut() {
        UserSession.getInstance().logout();
    }

    @Test
    public void faultsTabShowsTheSelectedVehiclesFaults() {
        // signUp returns the server's vehicle record, and its Id addresses the per-vehicle test
        // endpoints below.
        int vehicleId = signUp("0501112233", "Camry").get("Id").getAsInt();
        // The fault is seeded before the dashboard opens, so it is already on the server when the
        // faults tab asks for it.
        server.call("POST", "/_test/faults?vehicleId=" + vehicleId,
                "[{\"faultValue\":\"P0300\",\"faultDes\":\"Random misfire detected\"}]");
        Activity dashboard = openDiagnostics();

        // The faults tab is chosen explicitly, whatever tab the hub shows first.
        dashboard.findViewById(R.id.view_custom_bottom_bar_faults).performClick();

        RecyclerView faults = dashboard.findViewById(R.id.rvDtcAlerts);
        // The wait on the text comes first because the list fills asynchronously. The count then
        // proves that the one seeded fault gives exactly one row and no duplicate.
        waitUntil("the fault shown", () -> textShown(faults, "Random misfire detected"));
        assertEquals(1, faults.getAdapter().getItemCount());
    }

    @Test
    public void liveInspectionOfADtcVehicleOpensItsReport() {
        int vehicleId = signUp("0505556677", "Camry").get("Id").getAsInt();
        // the inspection needs the car's make, model and engine, and the car idling with its device connected
        api("PUT", "/api/v1/vehicles/" + vehicleId, "{\"MakeId\":1,\"ModelId\":2,\"displacement\":\"2.5\",\"gearboxType\":1}");
        server.call("POST", "/_test/telemetry?vehicleId=" + vehicleId, "{\"VehicleStatus\":1,\"IgnitionStatus\":true}");
        Activity dashboard = openDiagnostics();
        // Tag "1" is the inspect tab, looked up through the fragment manager.
        View inspect = diagnosticsTab(dashboard, "1");
        // A count of one means the single signed-up vehicle was listed in the inspect tab's
        // spinner.
        waitUntil("the DTC vehicle listed", () -> ((Spinner) inspect.findViewById(R.id.simpleSpinner)).getCount() == 1);
        // The click only happens after the app has enabled the button, which it does once the
        // vehicle's data and telemetry are loaded.
        waitUntil("the inspection allowed", () -> inspect.findViewById(R.id.inspect_btn).isEnabled());

        inspect.findViewById(R.id.inspect_btn).performClick();
        // The request is seen on the server as the vehicle record gaining InspectionState. Only
        // after that is the device's result posted, so the result answers an inspection that the
        // app actually requested.
        waitUntil("the inspection requested", () -> state("vehicles").get(0).getAsJsonObject().has("InspectionState"));
        // the device sends its result over the inspection socket
        server.call("POST", "/_test/inspection?vehicleId=" + vehicleId, "{\"dtcReport\":{}}");

        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it.
        // getNextStartedActivity on the next line then takes it for the assertion.
        waitUntil("the report opened", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(ReportDetailActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportHistoryListsTheDtcVehiclesReports() {
        int vehicleId = signUp("0506667788", "Camry").get("Id").getAsInt();
        // an earlier inspection found one fault
        server.call("POST", "/_test/inspection?vehicleId=" + vehicleId,
                "{\"dtcReport\":{\"dtcFaults\":[{\"faultValue\":\"P0300\",\"faultDes\":\"Random misfire detected\"}],\"dtcNormals\":[]}}");
        Activity dashboard = openDiagnostics();

        // Choosing the reports bottom bar adds the reports fragment, which is then looked up by
        // tag "3".
        dashboard.findViewById(R.id.view_custom_bottom_bar_reports).performClick();

        View reports = diagnosticsTab(dashboard, "3");
        waitUntil("the DTC vehicle listed", () -> ((Spinner) reports.findViewById(R.id.simpleSpinner)).getCount() == 1);
        RecyclerView list = reports.findViewById(R.id.rvVehicles);
        // "(1)" is the size of the seeded report's dtcFaults array, which holds one fault.
        waitUntil("its report listed", () -> textShown(list, "Total Faults (1)"));
    }

    @Test
    public void addingAMaintenanceReminderSavesItAndListsItOnTheVehicle() {
        signUp("0503334455", "Camry");
        // Category Id 7 is tied to the configuration entry with Key "7" in Group
        // "MaintenanceEvent" further down. That entry supplies the name the event screen shows.
        server.call("POST", "/_test/data/maintenanceCategories", "[{\"Id\":7,\"EventName\":\"OilChange\",\"Color\":\"#FF0000\"}]");
        // the landing screen caches the configuration, which names the categories
        seedLandingData();
        server.call("POST", "/_test/data/configuration", "[{\"Key\":\"CountryCode\",\"Group\":\"General\",\"Value\":{\"en\":\"966\",\"ar\":\"966\"}},"
                + "{\"Key\":\"7\",\"Group\":\"MaintenanceEvent\",\"Value\":{\"en\":\"Oil change\",\"ar\":\"Oil change\"}}]");
        Activity landing = launch(new Intent(app, LandingActivity.class));
        // Polls the local configuration DAO for the category's entry, so the event screen can find
        // the name offline.
        waitUntil("the category names cached", () -> app.getDatabase().getConfigurationDao().getByKeys("MaintenanceEvent", "7") != null);
        waitUntil("the dashboard started", () -> shadowOf(landing).peekNextStartedActivity() != null);
        // The dashboard is the activity the landing screen started, taken from its
        // started-activity queue.
        Activity profile = openVehicleProfile(followStartedActivity(landing));

        profile.findViewById(R.id.view_vehicle_profile_add_event).performClick();
        // Capturing the intent together with its request lets the result be handed back to the
        // profile by hand further down.
        ShadowActivity.IntentForResult add = shadowOf(profile).getNextStartedActivityForResult();
        // Robolectric does not start the next activity itself, so the captured intent is launched
        // directly.
        Activity event = launch(add.intent);
        Spinner categories = event.findViewById(R.id.selectCategory);
        // Two entries although one category is seeded; position 1 is the one selected below.
        waitUntil("the categories", () -> categories.getCount() == 2);
        event.findViewById(R.id.selectCategoryLayout).performClick();
        categories.setSelection(1);
        ((Spinner) event.findViewById(R.id.selectType)).setSelection(0);
        // The name shown is the configuration's English value "Oil change", not the category's
        // EventName "OilChange".
        waitUntil("the category chosen", () -> textShown(event.findViewById(R.id.txtName), "Oil change"));
        event.findViewById(R.id.showDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar expiry = Calendar.getInstance();
        // Thirty days ahead keeps the expiry in the future. Calendar's zero-based month passes
        // straight into updateDate, which uses the same numbering.
        expiry.add(Calendar.DATE, 30);
        date.updateDate(expiry.get(Calendar.YEAR), expiry.get(Calendar.MONTH), expiry.get(Calendar.DAY_OF_MONTH));
        // Only the positive button delivers the date to the screen; updateDate alone just moves
        // the picker.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The formatting uses the device's default locale, the same way the screen formats the
        // date it shows.
        String picked = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(expiry.getTime());
        waitUntil("the date picked", () -> textShown(event.findViewById(R.id.dialogDate), picked));
        ((TextView) event.findViewById(R.id.txtDaysThreshold)).setText("5");
        event.findViewById(R.id.view_mtn_check).performClick();

        // Finishing is the screen's sign that the save call returned.
        waitUntil("the reminder saved", event::isFinishing);
        // Reads back the first maintenance event stored on the server.
        JsonObject saved = JsonParser.parseString(server.call("GET", "/_test/state/events", null)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(7, saved.get("EventId").getAsInt());
        assertEquals(1, saved.get("Type").getAsInt());
        assertEquals(5, saved.get("DaysThreshold").getAsInt());
        // Only the first ten characters are compared, so the time part is ignored:
        // "2030-01-31T00:00:00" becomes "2030-01-31". Locale.US keeps the digits ASCII to match
        // the server's format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expiry.getTime()), saved.get("ExpiryDate").getAsString().substring(0, 10));
        // The event screen's result is delivered to the profile by hand, because Robolectric does
        // not route it. That result is what makes the profile list the reminder.
        shadowOf(profile).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(event).getResultIntent());
        RecyclerView events = profile.findViewById(R.id.rvEvents);
        // isShown is checked as well as the count, so the list must be visible and not only
        // filled.
        waitUntil("the reminder listed", () -> events.isShown() && events.getAdapter().getItemCount() == 1);
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp") // a screen tall enough for the profile's fields, documents and reminders
    public void longPressingAMaintenanceReminderDeletesIt() {
        int vehicleId = signUp("0504445566", "Camry").get("Id").getAsInt();
        server.call("POST", "/_test/data/maintenanceCategories", "[{\"Id\":7,\"EventName\":\"OilChange\",\"Color\":\"#FF0000\"}]");
        // The reminder is created through the API before the profile opens, so the profile's first
        // load includes it.
        api("POST", "/api/v1/vehicles/" + vehicleId + "/maintenanceevents",
                "{\"EventId\":7,\"Type\":1,\"ExpiryDate\":\"2030-01-31T00:00:00\",\"DaysThreshold\":5,\"Status\":1,\"SendReminder\":true}");
        Activity profile = openVehicleProfile(launch(new Intent(app, DashboardActivity.class)));
        RecyclerView events = profile.findViewById(R.id.rvEvents);
        waitUntil("the reminder listed", () -> events.isShown() && events.getAdapter().getItemCount() == 1
                && events.findViewHolderForAdapterPosition(0) != null);

        events.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press opens a confirmation, taken as the most recently shown dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server check comes first, then the list. The list empties only after the delete call
        // returns.
        waitUntil("the reminder deleted on the server", () -> JsonParser.parseString(server.call("GET", "/_test/state/events", null)).getAsJsonArray().size() == 0);
        waitUntil("the reminder gone from the list", () -> events.getAdapter().getItemCount() == 0);
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp")
    public void aMileageReminderWithoutAnExpiryDateIsListedOnTheVehicle() {
        int vehicleId = signUp("0506667788", "Camry").get("Id").getAsInt();
        server.call("POST", "/_test/data/maintenanceCategories", "[{\"Id\":7,\"EventName\":\"OilChange\",\"Color\":\"#FF0000\"}]");
        // Type 2 carries odometer fields and no ExpiryDate, so listing it must cope with an absent
        // date.
        api("POST", "/api/v1/vehicles/" + vehicleId + "/maintenanceevents",
                "{\"EventId\":7,\"Type\":2,\"OdometerReading\":15000,\"OdometerThreshold\":500,\"Status\":1,\"SendReminder\":true}");
        Activity profile = openVehicleProfile(launch(new Intent(app, DashboardActivity.class)));
        RecyclerView events = profile.findViewById(R.id.rvEvents);
        waitUntil("the reminder listed", () -> events.isShown() && events.getAdapter().getItemCount() == 1);
    }

    @Test
    public void addingAVehicleDocumentWithoutAnImageSavesIt() {
        signUp("0505556677", "Camry");
        Activity profile = openVehicleProfile(launch(new Intent(app, DashboardActivity.class)));

        profile.findViewById(R.id.view_vehicle_profile_add_document).performClick();
        // The document form is a dialog, not an activity, so it is found through ShadowDialog.
        waitUntil("the document form", () -> ShadowDialog.getLatestDialog() != null);
        Dialog form = ShadowDialog.getLatestDialog();
        ((ProfileEdit) form.findViewById(R.id.documentName)).setText("Registration");
        form.findViewById(R.id.documentDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait lasts until the picked date reaches the form's field, because saving without it
        // would not reach the server.
        waitUntil("the expiry picked", () -> !((ProfileEdit) form.findViewById(R.id.documentDate)).getText().isEmpty());
        // No image is attached before saving.
        form.findViewById(R.id.save).performClick();

        // The server's document state is raw JSON, so a substring match on the name is enough.
        waitUntil("the document saved", () -> server.call("GET", "/_test/state/documents", null).contains("Registration"));
    }

    /** The view of one of the diagnostics hub's tabs: "1" inspect, "2" faults, "3" reports. */
    private static View diagnosticsTab(Activity dashboard, String tag) {
        // findFragmentByTag returns null until that tab has been added, so callers wait for the
        // tabs or select the tab first.
        return ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens the dashboard's vehicle list from the drawer and the vehicle's profile from its row. */
    private Activity openVehicleProfile(Activity dashboard) {
        // The item named motorna_slide_menu_item opens the vehicle list in the drawer.
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        waitUntil("the vehicle list", () -> textShown(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry"));
        ((RecyclerView) dashboard.findViewById(R.id.recyclerViewVehicle)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return followStartedActivity(dashboard);
    }

    /** The app's start (landing, then the home), the vehicle list storing the vehicles, and Diagnostics from the drawer. */
    private Activity openDiagnostics() {
        // Landing data is seeded before the landing screen launches, since it loads that data at
        // start.
        seedLandingData();
        // the householder has let the app read the location, which the home asks for on selecting the vehicle
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity landing = launch(new Intent(app, LandingActivity.class));
        // The landing screen moves on to the dashboard by itself; the wait lasts until it has
        // started it.
        waitUntil("the dashboard started", () -> shadowOf(landing).peekNextStartedActivity() != null);
        Activity dashboard = followStartedActivity(landing);
        View diagnostics = dashboard.findViewById(R.id.diagnostic_slide_menu_item);
        // the home's first vehicle load refreshes the drawer, which shows Diagnostics once a device is stored
        waitUntil("the diagnostics item", () -> diagnostics.getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        // The list showing "Camry" means the vehicle list screen has loaded the signed-up vehicle.
        waitUntil("the vehicle list", () -> textShown(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry"));
        // The app's queued AsyncTasks must end before leaving the vehicle list, so whatever they
        // write is done first.
        backgroundTasksDone();
        // the drawer keeps the stored vehicles only when it leaves road assistance (or goes home)
        dashboard.findViewById(R.id.guidance_slide_menu_item).performClick();
        waitUntil("road assistance", () -> ((FragmentActivity) dashboard).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RoadAssistanceFragment && f.isResumed()));
        // One row in getFuelDao's table confirms the single vehicle was stored before Diagnostics
        // opens.
        assertEquals(1, AppDatabase.getInstance(app).getFuelDao().getAll().size());
        diagnostics.performClick();
        // The faults bar being shown means the diagnostics tabs are up and the tab fragments can
        // be looked up.
        waitUntil("the diagnostics tabs", () -> isShown(dashboard.findViewById(R.id.view_custom_bottom_bar_faults)));
        return dashboard;
    }

    /** Calls the server's API with the signed-in user's token, as the app's own calls do. */
    private String api(String method, String path, String json) {
        // The token is read from the session at call time, so a test must have signed in first.
        return callApi(method, path, json, UserSession.getInstance().getUser().getAccessToken());
    }

    /** Waits for the AsyncTasks that the app started (they run one after another) to end. */
    private void backgroundTasksDone() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this countdown runs
        // only after every task queued before it. The latch reaching zero therefore means they
        // have all ended.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil("the app's background tasks", () -> done.getCount() == 0);
    }

    /** Signs up with a device and a first vehicle on the server, and keeps the session as sign-in does; returns the server's vehicle. */
    private JsonObject signUp(String phone, String vehicleName) {
        // The device serial is derived from the phone, "SN-" plus the number, so each signed-up
        // phone gets its own serial.
        keepSession(signUpDevice(phone, "SN-" + phone, vehicleName));
        // Takes the first vehicle in the server's state as the one just signed up.
        return state("vehicles").get(0).getAsJsonObject();
    }
}
