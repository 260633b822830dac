/*
 * Robolectric tests that sign a householder up on the replacement server, start the app at the
 * landing screen and take over the dashboard it opens, then drive the drawer's screens by clicks
 * and typing. Each test then checks the server's stored state, the session or what the views show.
 * Setup and teardown clear the session and the cached tables, so each test builds its own data
 * through openDashboard. The helpers at the bottom find rows, action items and dialog buttons in
 * view trees. They also wait on the main looper, stepping it for the road-assistance screens.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.FavoriteListActivity;
import com.brimebex.connectedcar.activities.InviteUserActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.session.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Family, profiles, emergency contacts, contact us, favourites and log out: each opened from the
 * dashboard that the app's start (landing screen with a session) opens, against the server replacement.
 */
// A tall screen: every row of the lists is laid out, and the road-assistance pager gets room below its vehicle bar.
@Config(qualifiers = "w360dp-h1600dp")
public class UserContactJobsTest extends AppTestBase {

    /**
     * The householder's number from sign-up. The lists are expected to show it as "+966501234567":
     * the configured country code 966 in front, and the leading 0 dropped.
     */
    private static final String PHONE = "0501234567";

    /**
     * Set by every openDashboard call and kept so a test can pause and resume the dashboard it
     * opened; it only ever holds the latest one.
     */
    private ActivityController<DashboardActivity> dashboardController;

    /** The session and the cached tables outlive a test; start and end each one signed out, with them empty. */
    @Before
    @After
    public void signedOutWithEmptyCache() {
        // Runs both before and after each test, so even a failed test leaves no session and no
        // cached rows for the next one; the only session a test gets is the one openDashboard
        // keeps.
        UserSession.getInstance().logout();
        AppDatabase database = AppDatabase.getInstance(app);
        database.getErrorMessageDao().deleteAll();
        database.getConfigurationDao().deleteAll();
        database.getRoleDao().deleteAll();
        database.getUserDao().deleteAll();
        database.getFuelDao().deleteAll();
        database.getNotificationDao().deleteAll();
    }

    /**
     * Checks that the householder is listed, that an invitation is sent from the invite screen
     * with one vehicle switched on, and that after a resume the list shows it as pending.
     */
    @Test
    public void familyListShowsTheHouseholdAndTheInvitationSentFromIt() {
        DashboardActivity dashboard = openDashboard();
        AppDatabase db = AppDatabase.getInstance(app);
        // The invite screen below is expected to list exactly one vehicle, so the test first waits
        // until the dashboard has stored the household's vehicle.
        waitUntil("the household's vehicle stored", () -> !db.getFuelDao().getAll().isEmpty());

        // The drawer item puts the family list into the dashboard; its RecyclerView has the id
        // list, which the following waits look up.
        dashboard.findViewById(R.id.family_slide_menu_item).performClick();
        waitUntil("the householder listed", () -> textShown(dashboard.findViewById(R.id.list), "+966501234567"));

        // The add action sits on the dashboard's toolbar; the click starts the invite screen, and
        // followStartedActivity brings that intent up as a running activity.
        shadowOf(dashboard).clickMenuItem(R.id.action_add);
        Activity invite = followStartedActivity(dashboard);
        assertTrue(invite instanceof InviteUserActivity);
        ((EditText) invite.findViewById(R.id.view_add_user_name)).setText("Sara Ali");
        ((EditText) invite.findViewById(R.id.view_add_user_phone_number)).setText("+966551112222");
        // The one row's switch shares that vehicle, which is why the server's VehicleIds for the
        // invitation is expected to hold exactly one id.
        RecyclerView vehicles = invite.findViewById(R.id.rvVehicles);
        waitUntil("the vehicle to share", () -> vehicles.getChildCount() == 1);
        vehicles.getChildAt(0).findViewById(R.id.view_zone_item_switch_button).performClick();
        invite.findViewById(R.id.view_invite_btn).performClick();

        // The invite screen finishing is the sign that the request has been answered, so the
        // server state is read only after it.
        waitUntil("the invitation sent", invite::isFinishing);
        // The number was typed as "+966551112222", but the server's PhoneNumber is matched in its
        // local nine-digit form.
        JsonObject invited = userWithPhone("551112222");
        assertEquals("Sara Ali", invited.get("FullName").getAsString());
        assertEquals(1, invited.getAsJsonArray("VehicleIds").size());

        // The test relies on this pause and resume to load the family list again, because the list
        // on screen was loaded before the invitation existed.
        dashboardController.pause().resume();
        waitUntil("the invitation listed", () -> textShown(dashboard.findViewById(R.id.list), "+966551112222"));
        // rowWithText throws if no laid-out row shows the number, so the name and pending checks
        // run on the invitation's own row.
        View row = rowWithText(dashboard.findViewById(R.id.list), "+966551112222");
        assertTrue(textShown(row.findViewById(R.id.txtDriverName), "Sara Ali"));
        assertTrue(textShown(row.findViewById(R.id.pending), "Pending"));
    }

    /**
     * The invitation is made through the API instead of the invite screen. It is then deleted by a
     * long click, the action mode's delete item and the confirm dialog.
     */
    @Test
    public void cancellingAnInvitationRemovesItFromTheServerAndTheList() {
        DashboardActivity dashboard = openDashboard();
        // Sent with the householder's bearer token through api, so the invitation belongs to this
        // household; role 3 and no vehicles.
        api("POST", "/api/v3/invite", "{\"FullName\":\"Omar Saleh\",\"Mobile\":\"552223333\",\"RoleId\":3,\"VehicleIds\":[]}");

        dashboard.findViewById(R.id.family_slide_menu_item).performClick();
        waitUntil("the family list", () -> isShown(dashboard.findViewById(R.id.list)));
        RecyclerView list = dashboard.findViewById(R.id.list);
        waitUntil("the invitation listed", () -> textShown(list, "+966552223333"));
        // The long click starts the list's action mode; its delete item is not a plain menu item,
        // so clickActionItem finds it in the window's views.
        rowWithText(list, "+966552223333").performLongClick();
        clickActionItem(dashboard, R.id.menu_item_delete);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        waitUntil("the invitation gone from the list", () -> !textShown(list, "+966552223333"));
        // userWithPhone returns null only once no server user has the number left, so this proves
        // the server deleted it and not just the list.
        assertEquals(null, userWithPhone("552223333"));
        // Only the selected row goes; the householder's row stays.
        assertTrue(textShown(list, "+966501234567"));
    }

    /**
     * Same steps as cancelling, but for a member who has already signed in, and the confirmation
     * text is checked too.
     */
    @Test
    public void removingAJoinedMemberConfirmsItAndTakesThemOffTheServer() {
        DashboardActivity dashboard = openDashboard();
        // With role 3, the member is invited and then signed in, so the row is no longer a pending
        // invitation.
        joinedMember(3);

        dashboard.findViewById(R.id.family_slide_menu_item).performClick();
        waitUntil("the family list", () -> isShown(dashboard.findViewById(R.id.list)));
        RecyclerView list = dashboard.findViewById(R.id.list);
        waitUntil("the member listed", () -> textShown(list, "+966552223333"));
        rowWithText(list, "+966552223333").performLongClick();
        clickActionItem(dashboard, R.id.menu_item_delete);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        waitUntil("the member gone from the list", () -> !textShown(list, "+966552223333"));
        assertEquals(null, userWithPhone("552223333"));
        // the app confirms with the operator's "DriversDeleted" text; without it, it shows its fallback "Something went wrong"
        assertTrue(textShown(dashboard.getWindow().getDecorView(), "Members removed"));
    }

    /**
     * Edits the householder's name on the profile opened from the family list; leaving with back
     * is what saves it.
     */
    @Test
    public void profileOpenedFromTheFamilyListSavesTheEditedNameOnTheServer() {
        Activity profile = openOwnProfileFromFamilyList();
        EditText name = profile.findViewById(R.id.view_user_profile_name_edit_text);
        // The phone number showing means the profile has its data; before that, text typed into
        // the name field could be overwritten by the load.
        waitUntil("the profile shown", () -> "+966501234567".contentEquals(((TextView) profile.findViewById(R.id.view_user_profile_phone_number)).getText()));

        name.setText("Ahmad Saleh");
        // The back press is what saves. The screen finishes once the save is done, so isFinishing
        // marks when the server state can be read.
        profile.onBackPressed();

        waitUntil("the profile saved", profile::isFinishing);
        // The householder is the only driver signed up, so index 0 is that driver; "Ahmad Saleh"
        // is expected to be split on the space into FirstName and LastName.
        JsonObject driver = state("drivers").get(0).getAsJsonObject();
        assertEquals("Ahmad", driver.get("FirstName").getAsString());
        assertEquals("Saleh", driver.get("LastName").getAsString());
        // The session's user is updated as well as the server.
        assertEquals("Ahmad", UserSession.getInstance().getUser().getGivenName());
    }

    @Test
    public void documentRowOnTheProfileOpensTheDriversDocument() {
        // This runnable runs after sign-up and before the landing screen, so the document is on
        // the server for the dashboard's first load. The driver id is read inside it because the
        // driver only exists once sign-up is done.
        DashboardActivity dashboard = openDashboard(() -> api("POST", "/api/v2/drivers/"
                + state("drivers").get(0).getAsJsonObject().get("Id").getAsInt() + "/document", "{\"Name\":\"Driving licence\"}"));
        int driverId = state("drivers").get(0).getAsJsonObject().get("Id").getAsInt();
        // the dashboard caches each driver's documents, which the householder's own (driver) profile lists
        waitUntil("the document cached", () -> !AppDatabase.getInstance(app).getDocumentDao().getByVehicleId(driverId).isEmpty());
        dashboard.findViewById(R.id.family_slide_menu_item).performClick();
        waitUntil("the householder listed", () -> textShown(dashboard.findViewById(R.id.list), "+966501234567"));
        // A plain tap on the householder's row opens the profile as a new activity.
        rowWithText(dashboard.findViewById(R.id.list), "+966501234567").performClick();
        Activity profile = followStartedActivity(dashboard);

        RecyclerView documents = profile.findViewById(R.id.rvDocuments);
        waitUntil("the document row", () -> textShown(documents, "Driving licence"));
        rowWithText(documents, "Driving licence").performClick();
        // The document opens in a dialog. latestDialog stays null until a dialog has been shown,
        // so the null check comes before findViewById.
        waitUntil("the document open", () -> latestDialog() != null && textShown(latestDialog().findViewById(R.id.documentName), "Driving licence"));
    }

    /**
     * A member who has joined with role 4 opens their profile from the family list, and that
     * profile's vehicle switch assigns the household's car.
     */
    @Test
    public void joinedDriversProfileOpensFromTheFamilyListAndItsSwitchAssignsTheVehicle() {
        // joinedMember runs before the landing screen, so the member has already joined when the
        // family list first loads.
        DashboardActivity dashboard = openDashboard(() -> joinedMember(4));
        dashboard.findViewById(R.id.family_slide_menu_item).performClick();
        waitUntil("the driver listed", () -> textShown(dashboard.findViewById(R.id.list), "+966552223333"));
        View row = rowWithText(dashboard.findViewById(R.id.list), "+966552223333");
        // a member who has joined is no longer pending, and a tap opens their profile
        assertFalse(isShown(row.findViewById(R.id.pending)));
        row.performClick();
        Activity profile = followStartedActivity(dashboard);

        RecyclerView vehicles = profile.findViewById(R.id.view_user_profile_vehicle_list);
        waitUntil("the vehicle row", () -> textShown(vehicles, "Camry"));
        // Unlike on the invite screen, the switch here acts at once; nothing is saved afterwards.
        rowWithText(vehicles, "Camry").findViewById(R.id.view_zone_item_switch_button).performClick();

        // The server holds only the vehicle signed up with "Camry", so index 0 is that vehicle.
        int vehicleId = state("vehicles").get(0).getAsJsonObject().get("Id").getAsInt();
        // Comparing the array's JSON text with "[" + id + "]" checks that the member has exactly
        // that one vehicle: for id 7 the text must be "[7]", so "[7,8]" fails.
        waitUntil("the vehicle assigned", () -> userWithPhone("552223333").getAsJsonArray("VehicleIds").toString().equals("[" + vehicleId + "]"));
    }

    /**
     * Changes the householder's number through the change-number dialog and the six-box OTP
     * dialog. The new number must reach the server, the session and the view.
     */
    @Test
    public void changingThePhoneNumberWithTheOtpChangesItOnTheServerAndInTheSession() {
        Activity profile = openOwnProfileFromFamilyList();
        TextView phone = profile.findViewById(R.id.view_user_profile_phone_number);
        waitUntil("the profile shown", () -> "+966501234567".contentEquals(phone.getText()));

        // Tapping the number opens the change-number dialog, which is taken as the latest dialog
        // at once.
        phone.performClick();
        Dialog phoneDialog = latestDialog();
        ((EditText) phoneDialog.findViewById(R.id.view_change_phone_number_field)).setText("559998888");
        phoneDialog.findViewById(R.id.view_change_phone_number_save_button).performClick();
        // The OTP dialog is a new Dialog object, so comparing identity with the phone dialog waits
        // for it to appear.
        waitUntil("the OTP dialog", () -> latestDialog() != phoneDialog);
        Dialog otpDialog = latestDialog();
        // The code is read from the server, the way the phone would receive it, and is typed into
        // the boxes below.
        String otp = otpSentTo("559998888");
        // Six boxes take one character each: substring(i, i + 1) puts character i into box i, so a
        // code "123456" fills them with 1, 2, 3, 4, 5 and 6.
        int[] boxes = {R.id.view_otp_code_one, R.id.view_otp_code_two, R.id.view_otp_code_three,
                R.id.view_otp_code_four, R.id.view_otp_code_five, R.id.view_otp_code_six};
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) otpDialog.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        otpDialog.findViewById(R.id.view_otp_code_send_button).performClick();

        // The session keeps the number in the local form that was typed; the view adds the "+966"
        // prefix, as the last wait checks.
        waitUntil("the new number in the session", () -> "559998888".equals(UserSession.getInstance().getUser().getPhoneNumber()));
        // The server's Username follows the phone number.
        assertEquals("559998888", userWithPhone("559998888").get("Username").getAsString());
        waitUntil("the new number shown", () -> "+966559998888".contentEquals(phone.getText()));
    }

    /**
     * Edits the name and email on "my profile", opened from the drawer header's picture.
     */
    @Test
    public void myProfileFromTheDrawerHeaderSavesTheEditedName() {
        DashboardActivity dashboard = openDashboard();

        // The header picture shows the profile inside the dashboard, not as a new activity, so its
        // fields are looked up on the dashboard.
        dashboard.findViewById(R.id.ivUserImage).performClick();
        // The field being shown is not enough, so the wait also needs the phone number, the sign
        // that the profile's data has loaded.
        waitUntil("my profile", () -> isShown(dashboard.findViewById(R.id.view_user_profile_name_edit_text))
                && "+966501234567".contentEquals(((TextView) dashboard.findViewById(R.id.view_user_profile_phone_number)).getText()));
        ((EditText) dashboard.findViewById(R.id.view_user_profile_name_edit_text)).setText("Ahmad Saleh");
        ((EditText) dashboard.findViewById(R.id.view_user_profile_email)).setText("ahmad@example.com");
        dashboard.findViewById(R.id.view_user_profile_save_button).performClick();

        // The save goes to the server asynchronously, so the test waits on the stored first name
        // before reading the rest of that driver.
        waitUntil("the profile saved", () -> "Ahmad".equals(state("drivers").get(0).getAsJsonObject().get("FirstName").getAsString()));
        JsonObject driver = state("drivers").get(0).getAsJsonObject();
        assertEquals("Saleh", driver.get("LastName").getAsString());
        assertEquals("ahmad@example.com", driver.get("Email").getAsString());
        // the cached driver row is kept, so the profile opens again from the cache
        waitUntil("the session updated", () -> "Saleh".equals(UserSession.getInstance().getUser().getFamilyName()));
        // The driver is found by the server's driver Id in the notification DAO's driver table.
        assertNotNull(AppDatabase.getInstance(app).getNotificationDao().getDriverById(driver.get("Id").getAsInt()));
    }

    /**
     * The contacts are stored on the server before the dashboard opens, so its first load gets
     * them; server.call is used because no session exists yet.
     */
    @Test
    public void emergencyContactsTabShowsTheServersContacts() {
        server.call("POST", "/_test/data/emergencyContacts",
                "[{\"Id\":1,\"Name\":\"Police\",\"PhoneNumber\":\"999\"},{\"Id\":2,\"Name\":\"Ambulance\",\"PhoneNumber\":\"997\"}]");
        DashboardActivity dashboard = openDashboard();

        // The guidance item opens road assistance, whose pager holds the emergency contacts list.
        dashboard.findViewById(R.id.guidance_slide_menu_item).performClick();

        // waitStepping, not waitUntil, because the road-assistance vehicle bar keeps reposting
        // tasks.
        waitStepping("the contacts shown", () -> textShown(dashboard.findViewById(R.id.rvEmergencyContacts), "Police")
                && textShown(dashboard.findViewById(R.id.rvEmergencyContacts), "Ambulance"));
        // A count of two shows that nothing beyond the server's two contacts is listed.
        assertEquals(2, ((RecyclerView) dashboard.findViewById(R.id.rvEmergencyContacts)).getAdapter().getItemCount());
    }

    /**
     * With the vehicle's telemetry placed in Riyadh, the road-assistance screen lists the hospital
     * and the repair shop posted near it.
     */
    @Test
    public void roadAssistanceListsHospitalsAndWorkshopsNearTheVehicle() {
        // Both calls come before the places are posted and the dashboard opens.
        server.answerHttps();
        app.initServices(true);
        // One place of each type, both within about 0.01 degrees of the vehicle's position.
        server.call("POST", "/_test/places", "{\"name\":\"King Faisal Hospital\",\"types\":[\"hospital\"],\"lat\":24.72,\"lng\":46.68,\"vicinity\":\"Olaya\"}");
        server.call("POST", "/_test/places", "{\"name\":\"Quick Fix Garage\",\"types\":[\"car_repair\"],\"lat\":24.71,\"lng\":46.67,\"vicinity\":\"Malaz\"}");
        // Telemetry is posted in the sign-up hook because it needs the vehicle's id, which exists
        // only after sign-up.
        DashboardActivity dashboard = openDashboard(() -> server.call("POST", "/_test/telemetry?vehicleId="
                + state("vehicles").get(0).getAsJsonObject().get("Id").getAsInt(), "{\"Latitude\":24.7136,\"Longitude\":46.6753}"));

        dashboard.findViewById(R.id.guidance_slide_menu_item).performClick();

        // The places may sit anywhere in the pager, so the whole window is searched.
        waitStepping("the places shown", () -> textShown(dashboard.getWindow().getDecorView(), "King Faisal Hospital")
                && textShown(dashboard.getWindow().getDecorView(), "Quick Fix Garage"));
    }

    /**
     * Switches road assistance from the vehicle to the phone's own fix, and expects only the
     * places near the phone.
     */
    @Test
    public void roadAssistanceInMyLocationModeListsPlacesNearThePhonesFix() {
        server.answerHttps();
        app.initServices(true);
        // One hospital near the vehicle in Riyadh and two places near the phone's fix in Jeddah.
        // Which of them show tells the two modes apart.
        server.call("POST", "/_test/places", "{\"name\":\"King Faisal Hospital\",\"types\":[\"hospital\"],\"lat\":24.72,\"lng\":46.68,\"vicinity\":\"Olaya\"}");
        server.call("POST", "/_test/places", "{\"name\":\"Corniche Hospital\",\"types\":[\"hospital\"],\"lat\":21.55,\"lng\":39.18,\"vicinity\":\"Jeddah\"}");
        server.call("POST", "/_test/places", "{\"name\":\"Red Sea Garage\",\"types\":[\"car_repair\"],\"lat\":21.54,\"lng\":39.17,\"vicinity\":\"Balad\"}");
        DashboardActivity dashboard = openDashboard(() -> server.call("POST", "/_test/telemetry?vehicleId="
                + state("vehicles").get(0).getAsJsonObject().get("Id").getAsInt(), "{\"Latitude\":24.7136,\"Longitude\":46.6753}"));
        // the phone is in Jeddah, far from the vehicle in Riyadh, with its location on
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permissions are granted before the fix is simulated, so the location manager can
        // report it when the screen asks.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.5433);
        fix.setLongitude(39.1728);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        View screen = dashboard.getWindow().getDecorView();
        dashboard.findViewById(R.id.guidance_slide_menu_item).performClick();
        // Vehicle mode comes first: the Riyadh hospital shows before any choice is made.
        waitStepping("the vehicle's places", () -> textShown(screen, "King Faisal Hospital"));

        View strip = dashboard.findViewById(R.id.view_guidance_bottom_bar);
        // Tapping the selected vehicle opens the strip's own list of choices.
        strip.findViewById(R.id.view_custom_bottom_bar_selected_vehicle).performClick();
        RecyclerView choices = strip.findViewById(R.id.view_custom_bottom_bar_vehicles_recycler_view);
        // The scroll only settles after a layout, so the next line waits for position 1's view
        // holder before clicking it.
        choices.scrollToPosition(1); // the rows are as wide as the strip: the my-location row is the next one over
        waitStepping("the my-location row", () -> choices.findViewHolderForAdapterPosition(1) != null);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Only once the Jeddah places show is the Riyadh hospital expected to have gone from the
        // screen.
        waitStepping("the places near the phone", () -> textShown(screen, "Corniche Hospital") && textShown(screen, "Red Sea Garage"));
        assertFalse(textShown(screen, "King Faisal Hospital"));
    }

    /**
     * Fills the contact form, attaches a picture through the gallery and the cropper, and sends
     * it. The server must store the name, the message and a JPEG attachment.
     */
    @Test
    public void contactUsSendsTheMessageToTheServer() {
        DashboardActivity dashboard = openDashboard();

        dashboard.findViewById(R.id.support_slide_menu_item).performClick();
        waitUntil("the contact form", () -> isShown(dashboard.findViewById(R.id.btnSend)));
        // The name id belongs to a ViewGroup around the text field, so firstEditText digs out the
        // field inside it.
        ViewGroup name = dashboard.findViewById(R.id.name);
        firstEditText(name).setText("Khalid");
        ((EditText) dashboard.findViewById(R.id.txtMessage)).setText("The app shows no trips");
        // a picture from the gallery, through the cropper
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard.findViewById(R.id.view_contact_us_attach_image).performClick();
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
        // The first started-for-result intent is the picker; answering it with the picture's uri
        // leads the dashboard to start the crop intent.
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        Intent crop = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        // The cropper is really launched from that intent, so its result intent can be handed back
        // as the crop's answer.
        Activity cropper = launch(crop);
        shadowOf(dashboard).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        dashboard.findViewById(R.id.btnSend).performClick();

        // The send is asynchronous, so the message list on the server is polled until exactly one
        // is stored.
        waitUntil("the message stored", () -> state("contactMessages").size() == 1);
        JsonObject message = state("contactMessages").get(0).getAsJsonObject();
        assertEquals("Khalid", message.get("Name").getAsString());
        assertEquals("The app shows no trips", message.get("Description").getAsString());
        JsonObject attachment = message.getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("jpg", attachment.get("AttachmentExtension").getAsString());
        // Flag 0 is Base64's default decoding; a non-empty result shows the picture's bytes were
        // sent, not just the extension.
        assertTrue(android.util.Base64.decode(attachment.get("AttachmentStream").getAsString(), 0).length > 0);
    }

    /**
     * Two places are saved on the server, the favourites screen lists both, and a tap returns the
     * one tapped in the result intent.
     */
    @Test
    public void favouritesListShowsTheSavedPlacesAndReturnsTheOneTapped() {
        // The dashboard is opened only for the session: the favourites are posted with its token
        // under its user id.
        openDashboard();
        String userId = UserSession.getInstance().getUser().getId();
        api("POST", "/api/v1/users/" + userId + "/favorites",
                "{\"Name\":\"Home\",\"Address\":\"Olaya St\",\"Location\":{\"Latitude\":24.7,\"Longitude\":46.6}}");
        api("POST", "/api/v1/users/" + userId + "/favorites",
                "{\"Name\":\"Work\",\"Address\":\"King Fahd Rd\",\"Location\":{\"Latitude\":24.8,\"Longitude\":46.7}}");

        // Nothing in the app starts this screen; its callers read the "FavoriteItem" it returns: open it as they would.
        Activity favourites = launch(new Intent(app, FavoriteListActivity.class));
        RecyclerView list = favourites.findViewById(R.id.rvFavoriteZones);
        waitUntil("both places listed", () -> textShown(list, "Home") && textShown(list, "Work"));
        assertTrue(textShown(list, "King Fahd Rd"));
        rowWithText(list, "Work").performClick();

        // Checked right after the click, with no wait, so the tap must finish the screen at once.
        assertTrue(favourites.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(favourites).getResultCode());
        FavoriteEntity picked = shadowOf(favourites).getResultIntent().getParcelableExtra("FavoriteItem");
        assertEquals("Work", picked.getName());
        // The tolerance of 1e-9 lets the posted 24.8 pass a round trip through doubles.
        assertEquals(24.8, picked.getLocation().latitude, 1e-9);
    }

    /**
     * Logging out through the drawer and its confirm dialog should clear the session, open landing
     * and make the server refuse the old token.
     */
    @Test
    public void logOutClearsTheSessionRevokesTheTokenAndOpensLanding() {
        DashboardActivity dashboard = openDashboard();
        String token = UserSession.getInstance().getUser().getAccessToken();
        // The same token is queried again after logout; a 200 here makes the later 401 a real
        // change.
        assertEquals(200, status("GET", "/api/v1/Users", token));

        dashboard.findViewById(R.id.logout_slide_menu_item).performClick();
        // The confirm dialog is the one whose text openDashboard seeds as LogoutConfirmation.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // the dashboard first asks for permissions (an intent without a component); the landing screen follows
        waitUntil("the landing screen", () -> {
            // getNextStartedActivity removes each intent it returns, so each poll drops one intent
            // and moves to the next, past the permission intent that has no component.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            return next != null && next.getComponent() != null && LandingActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(dashboard.isFinishing());
        // The server may revoke the token only after landing opens, so its 401 is waited for.
        waitUntil("the token revoked", () -> status("GET", "/api/v1/Users", token) == 401);
    }

    // ---------------------------------------------------------------------------------------------

    /** Signs up through the server, keeps the session as sign-in does, and starts the app at the landing screen, which opens the dashboard. */
    private DashboardActivity openDashboard() {
        // With no hook, the server holds only the seeded data and the sign-up.
        return openDashboard(() -> { });
    }

    /**
     * The hook runs with the session in place and before the landing screen, so anything it stores
     * is on the server for the dashboard's first load.
     */
    private DashboardActivity openDashboard(Runnable afterSignUp) {
        seedLandingData();
        // Each message has the same English and Arabic text, so the assertions hold in either
        // language; the Error group holds the keys the tests show.
        server.call("POST", "/_test/data/displayMessages",
                "{\"General\":[{\"Key\":\"Welcome\",\"Value\":{\"en\":\"Welcome\",\"ar\":\"Welcome\"}}],"
                        + "\"Error\":[{\"Key\":\"LogoutConfirmation\",\"Value\":{\"en\":\"Log out?\",\"ar\":\"Log out?\"}},"
                        + "{\"Key\":\"DriversDeleted\",\"Value\":{\"en\":\"Members removed\",\"ar\":\"Members removed\"}},"
                        + "{\"Key\":\"PhoneNoChange\",\"Value\":{\"en\":\"Phone number changed\",\"ar\":\"Phone number changed\"}}]}");
        // CountryCode 966 gives the "+966" numbers the lists show; the two ContactType entries are
        // for the contact form.
        server.call("POST", "/_test/data/configuration",
                "[{\"Key\":\"CountryCode\",\"Group\":\"General\",\"Value\":{\"en\":\"966\",\"ar\":\"966\"}},"
                        + "{\"Key\":\"1\",\"Group\":\"ContactType\",\"Value\":{\"en\":\"Complaint\",\"ar\":\"Complaint\"}},"
                        + "{\"Key\":\"2\",\"Group\":\"ContactType\",\"Value\":{\"en\":\"Inquiry\",\"ar\":\"Inquiry\"}}]");
        // Keeping the session is what lets the landing screen go straight on to the dashboard.
        keepSession(signUpDevice(PHONE, "SN-1", "Camry"));
        afterSignUp.run();

        Activity landing = launch(new Intent(app, LandingActivity.class));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line takes the same one.
        waitUntil("the dashboard", () -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard is built from landing's own intent, so whatever landing puts in it reaches
        // the dashboard. setup() takes it up to resumed, and the controller is kept for a later
        // pause and resume.
        dashboardController = Robolectric.buildActivity(DashboardActivity.class, next).setup();
        return dashboardController.get();
    }

    /** Family list, then a tap on the householder's own row, as the app opens a member's profile. */
    private Activity openOwnProfileFromFamilyList() {
        // The full dashboard start, family list and row tap run on every call, as the app itself
        // reaches a member's profile.
        DashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.family_slide_menu_item).performClick();
        waitUntil("the householder listed", () -> textShown(dashboard.findViewById(R.id.list), "+966501234567"));
        rowWithText(dashboard.findViewById(R.id.list), "+966501234567").performClick();
        Activity profile = followStartedActivity(dashboard);
        // Callers expect the profile's views, so any other activity fails the test here.
        assertTrue(profile instanceof com.brimebex.connectedcar.activities.UserProfileActivity);
        return profile;
    }

    /** A picture in the phone's files, as the gallery hands one over. */
    private android.net.Uri picture() {
        // A real 40 by 30 JPEG at quality 90 is written to the cache dir, so the cropper has a
        // file it can read; each call overwrites the same file.
        java.io.File file = new java.io.File(app.getCacheDir(), "picture.jpg");
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            // An I/O failure while writing the picture ends the test at once.
            throw new IllegalStateException(e);
        }
        return android.net.Uri.fromFile(file);
    }

    private static Dialog latestDialog() {
        // Robolectric's latest shown dialog; it is null until one has been shown, and it may
        // already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * As waitUntil, but runs the main looper one task at a time with the clock a millisecond on each
     * time: road assistance's vehicle bar (CustomBottomBar.selectCurrentVehicle) reposts a task at once
     * until its list is laid out, and a whole-queue idle at one instant never reaches the layout's frame.
     */
    private void waitStepping(String what, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 15-second limit uses the real clock, because the shadow clock is only moved by hand
        // below.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Moving the shadow clock one millisecond each round lets delayed tasks fall due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            // An idle looper means the condition waits on other threads, so a 1 ms real sleep
            // gives them time to post their results.
            if (looper.isIdle()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // Only the next task runs, so a task that reposts itself cannot hold the loop at
                // one instant and the layout frame is reached.
                looper.runOneTask();
            }
        }
    }

    /** Omar Saleh is invited with the role, then signs in with the invited number, which joins him to the household. */
    private void joinedMember(int roleId) {
        // The invitation is sent with the householder's token, with the given role and no
        // vehicles.
        api("POST", "/api/v3/invite", "{\"FullName\":\"Omar Saleh\",\"Mobile\":\"552223333\",\"RoleId\":" + roleId + ",\"VehicleIds\":[]}");
        // The invited number then signs in without a bearer token: the server's security token for
        // the number, plus the OTP it sent, verifies the sign-in that joins the member.
        String token = securityToken("552223333");
        server.call("POST", "/api/v2/verifyotp?token=" + token, "{\"OTP\":\"" + otpSentTo("552223333") + "\"}");
    }


    private JsonObject userWithPhone(String phone) {
        // A linear scan of the server's users that returns the first exact PhoneNumber match, or
        // null when none matches. Callers must therefore pass the local form without "+966".
        for (JsonElement e : state("users")) {
            if (e.getAsJsonObject().get("PhoneNumber").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Calls the API as the signed-in user (the session's bearer token); returns the body. */
    private String api(String method, String path, String json) {
        // Element 1 of the request's result is the body and element 0 the status, as status reads
        // it; a call before sign-up has no session token to send.
        return request(method, path, json, UserSession.getInstance().getUser().getAccessToken())[1];
    }

    private int status(String method, String path, String token) {
        // No body is sent, and only the status code is kept.
        return Integer.parseInt(request(method, path, null, token)[0]);
    }

    private void clickDialogButton(int which) {
        // The latest dialog can be one already dismissed, so the wait also needs it to be showing.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The app shows both androidx and framework alert dialogs; any other dialog type would
        // throw a ClassCastException here.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
    }

    /** Clicks an item of the action mode's bar, as a tap on it does. */
    private void clickActionItem(Activity activity, int id) {
        View root = activity.getWindow().getDecorView();
        // The action mode's bar is laid out after the long click, so the item is waited for before
        // it is clicked.
        waitUntil("the action mode's item", () -> isShown(actionItem(root, id)));
        actionItem(root, id).performClick();
    }

    private static View actionItem(View view, int id) {
        // Depth-first through the view tree: the first menu item view whose item has the id wins;
        // views without item data are skipped.
        if (view instanceof androidx.appcompat.view.menu.MenuView.ItemView
                && ((androidx.appcompat.view.menu.MenuView.ItemView) view).getItemData() != null
                && ((androidx.appcompat.view.menu.MenuView.ItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = actionItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no item in the tree has the id.
        return null;
    }

    private static EditText firstEditText(View view) {
        // Depth-first, taking the first EditText it meets; null when there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    private static View rowWithText(RecyclerView list, String text) {
        // Only rows that are laid out are searched, so a row scrolled out of view is not found;
        // the tall screen in Config keeps every row laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textShown(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // Failing here gives the missing text, not a later NullPointerException.
        throw new AssertionError("no row shows " + text);
    }
}
