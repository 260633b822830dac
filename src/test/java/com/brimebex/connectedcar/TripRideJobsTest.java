/*
 * Runs trip and ride flows through the real activities. Accounts and data are set up through the
 * server replacement's API and its /_test endpoints. A test first builds server state with the
 * helpers at the end (signUp, invite, signIn, assignTheVehicle, requestRide). It then enters the
 * app through startApp, which keeps a session and follows landing to the dashboard. Finally it
 * drives views and checks either the screen or the server's state lists. Tests that draw routes
 * call answerHttps and initServices(true) before startApp, and the singleton session is cleared
 * before and after each test.
 */
package com.brimebex.connectedcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brimebex.connectedcar.activities.ContainerActivity;
import com.brimebex.connectedcar.activities.CreateTripActivity;
import com.brimebex.connectedcar.activities.PlaceSearchActivity;
import com.brimebex.connectedcar.activities.RideRequestActivity;
import com.brimebex.connectedcar.activities.TripDetailActivity;
import com.brimebex.connectedcar.activities.TripMapActivity;
import com.brimebex.connectedcar.components.MyMapTracking;
import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.entities.FavoriteEntity;
import com.brimebex.connectedcar.entities.RiderDashboardEntity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.brimebex.connectedcar.entities.DriverEntity;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.DriverRideRequestActivity;
import com.brimebex.connectedcar.activities.LandingActivity;
import com.brimebex.connectedcar.entities.VehicleHistoryGroup;
import com.brimebex.connectedcar.fragments.TripListFragment;
import com.brimebex.connectedcar.service.PushNotificationReceiver;
import com.brimebex.connectedcar.session.UserSession;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * Trips and rides against the server replacement: the trip list, the trips calendar, planning a route
 * with a stop (Google's directions answered by the server replacement over HTTPS), saving the trip's
 * schedule, a trip's route on the map, a rider's ride request and a driver answering the request
 * that a type-36 push opens, a past trip opened from the day's history, a rider's live tracking (from the
 * ride screen, and from the rider's yes to a driver's type-31 acceptance push),
 * and a vehicle's unplanned history, paged from its profile, with a day's trips on the map.
 */
public class TripRideJobsTest extends AppTestBase {

    /**
     * The three accounts' phone numbers; invite, signIn, signUp and driverIdOf all identify users
     * by them.
     */
    private static final String HOUSEHOLDER = "0501230001";
    private static final String DRIVER = "0501230002";
    private static final String RIDER = "0501230003";

    /** The session singleton and its cached role outlive a test; start and end each one signed out. */
    @Before
    @After
    public void signedOut() {
        // Running in both @Before and @After keeps a session from one test out of the next, even
        // when a test fails halfway.
        UserSession.getInstance().logout();
    }

    @Test
    public void tripListShowsTheServersTrips() {
        String token = signUp(HOUSEHOLDER);
        // The trip is created through the API before the app starts, so the list's first load
        // already contains it.
        api("POST", "/api/v1/trips", token, trip("School run"));
        DashboardActivity dashboard = startApp(token);

        // the list is the dashboard's tab 3, which nothing in the app selects; shown through the dashboard's fragment switch
        dashboard.showChildFragment(new TripListFragment(), R.string.Trp_MyTr_lbl_my_trips);

        waitUntil("the trip listed", () -> textShown(dashboard.findViewById(R.id.rvTrip), "School run"));
        // A count of exactly one shows the list holds only the server's trip, with no duplicate
        // rows.
        assertEquals(1, ((RecyclerView) dashboard.findViewById(R.id.rvTrip)).getAdapter().getItemCount());
    }

    @Test
    public void calendarButtonOpensTheTripsCalendar() {
        DashboardActivity dashboard = startApp(signUp(HOUSEHOLDER));
        View calendar = dashboard.findViewById(R.id.view_custom_bottom_bar_calendar);
        waitUntil("the bottom bar", () -> isShown(calendar));

        calendar.performClick();

        // The default of 0 in getIntExtra makes a missing KeyFragment extra fail the check for 3.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("KeyFragment", 0));
        Activity container = launch(next);
        // These trip names are not created by this test; they come from the server replacement's
        // own data.
        waitUntil("the ongoing trips", () -> textShown(container.findViewById(R.id.rvOngoingRides), "Familly Trip 0"));
        assertTrue(textShown(container.findViewById(R.id.view_upcoming_trip_recycler_view), "MALL Trip 0"));
    }

    @Test
    public void tripsButtonPlansARouteWithAStopThroughGoogleDirections() {
        // answerHttps and initServices(true) run before startApp so the app's services are in
        // place when the planning screen asks for directions over HTTPS.
        server.answerHttps();
        app.initServices(true);
        DashboardActivity dashboard = startApp(signUp(HOUSEHOLDER));
        View trips = dashboard.findViewById(R.id.view_custom_bottom_bar_trips);
        waitUntil("the bottom bar", () -> isShown(trips));

        trips.performClick();
        Activity create = followStartedActivity(dashboard);
        assertTrue(create instanceof CreateTripActivity);
        // Adding a destination gives the address list a third row, so rows 0, 1 and 2 exist for
        // start, stop and end.
        create.findViewById(R.id.btnAddDestination).performClick();
        choosePlace(create, 0, "Home", 24.7136, 46.6753);
        choosePlace(create, 1, "School", 24.7400, 46.7000);
        GoogleMap map = ((MyMapTracking) create.findViewById(R.id.myMapTracking)).getGoogleMap();
        // With start and stop chosen the route is one polyline; the test waits for it before
        // choosing the end, so the redraw below is a new one.
        waitUntil("the route to the stop", () -> map.getPolylines().size() == 1);
        choosePlace(create, 2, "Office", 24.7743, 46.7386);

        // each place chosen redraws the route: the last one runs through the stop
        waitUntil("the route through the stop", () -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 3);
        // The three points are the start, the stop at latitude 24.74 and the end at 24.7743;
        // checking points 1 and 2 shows the stop lies between start and end.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(24.74, route.get(1).latitude, 1e-4);
        assertEquals(24.7743, route.get(2).latitude, 1e-4);
        // One marker per chosen place.
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void tripOptionsSaveTheTripScheduleOnTheServer() {
        server.answerHttps();
        app.initServices(true);
        DashboardActivity dashboard = startApp(signUp(HOUSEHOLDER));
        View trips = dashboard.findViewById(R.id.view_custom_bottom_bar_trips);
        waitUntil("the bottom bar", () -> isShown(trips));
        trips.performClick();
        Activity create = followStartedActivity(dashboard);
        choosePlace(create, 0, "Home", 24.7136, 46.6753);
        choosePlace(create, 1, "School", 24.7743, 46.7386);

        create.findViewById(R.id.btnTripOption).performClick();
        // The trip options screen is started for a result, so it is read from the for-result
        // queue; mode 1 is the value this flow passes.
        Intent next = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(1, next.getIntExtra("mode", 0));
        // marshalled sends the intent through a parcel so the screen gets copies of its extras, as
        // on a device.
        Activity detail = launch(marshalled(next));
        ((ProfileEdit) detail.findViewById(R.id.txtName)).getEditText().setText("School run");
        detail.findViewById(R.id.dialogStartDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow keeps the start date in the future; DatePickerDialog takes the month
        // zero-based, the same as Calendar.MONTH.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's callback before the user list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView users = detail.findViewById(R.id.rvUser);
        waitUntil("the household's users", () -> users.findViewHolderForAdapterPosition(0) != null);
        // Clicks the household's first user row before saving.
        users.findViewHolderForAdapterPosition(0).itemView.performClick();

        detail.findViewById(R.id.btnSaveAndShare).performClick();

        // state("trips") is the server's stored trip list; one entry means the save reached it
        // exactly once.
        waitUntil("the trip saved", () -> state("trips").size() == 1);
        JsonObject saved = state("trips").get(0).getAsJsonObject();
        assertEquals("School run", saved.get("TripName").getAsString());
        // The saved end latitude, 24.7743, is the place chosen for row 1.
        assertEquals(24.7743, saved.getAsJsonObject("EndLocation").get("Latitude").getAsDouble(), 1e-4);
        // The schedule screen finishes after the save, and the wait succeeds only once isFinishing
        // turns true.
        waitUntil("the schedule screen closed", detail::isFinishing);
    }

    @Test
    public void driversTripOpensItsRouteOnTheMap() {
        server.answerHttps();
        app.initServices(true);
        String householder = signUp(HOUSEHOLDER);
        invite(householder, DRIVER, "Dan Driver", 4);
        String driver = signIn(DRIVER);
        int driverId = driverIdOf(DRIVER);
        // replaceFirst puts the driver's id at the front of the trip JSON: with id 7, the opening
        // "{" becomes {"DriverId":7, so the trip belongs to that driver.
        api("POST", "/api/v1/trips", householder, trip("School run").replaceFirst("\\{", "{\"DriverId\":" + driverId + ","));
        DashboardActivity dashboard = startApp(driver);
        // findHolder looks only at attached rows, so the test waits until the trip's row is laid
        // out.
        waitUntil("the driver's trip", () -> findHolder(dashboard.findViewById(R.id.rvTrips), R.id.txtRideName) != null);

        findHolder(dashboard.findViewById(R.id.rvTrips), R.id.txtRideName).performClick();

        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = launch(marshalled(next));
        GoogleMap map = ((MyMapTracking) detail.findViewById(R.id.myMapTracking)).getGoogleMap();
        waitUntil("the route drawn", () -> !map.getPolylines().isEmpty());
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // The route's last point ends at the trip's end latitude of 24.7743.
        assertEquals(24.7743, route.get(route.size() - 1).latitude, 1e-4);
    }

    @Test
    public void riderRequestsARideFromAnAvailableDriver() {
        server.answerHttps();
        app.initServices(true);
        String householder = householdWithDriverAndRider();
        int driverId = driverIdOf(DRIVER);
        // Assigning the vehicle ties the telemetry posted next to this driver.
        int vehicleId = assignTheVehicle(householder, driverId);
        // the driver's car reports where it is
        server.call("POST", "/_test/telemetry?vehicleId=" + vehicleId, "{\"Latitude\":24.7200,\"Longitude\":46.6800,\"Speed\":0}");
        // a second available driver has no car yet
        invite(householder, "0501230004", "Nour Salem", 4);
        DashboardActivity dashboard = startApp(signIn(RIDER));
        openRideRequest(dashboard);
        // The ride screen is a dashboard tab with its own address list, so places are chosen on
        // the dashboard itself.
        choosePlace(dashboard, 0, "Home", 24.7136, 46.6753);
        choosePlace(dashboard, 1, "Mall", 24.7743, 46.7386);

        dashboard.findViewById(R.id.btnOrderPickup).performClick();
        GoogleMap map = ((MyMapTracking) dashboard.findViewById(R.id.myMapTracking)).getGoogleMap();
        // driverMarker matches the marker tagged with this driver's DriverEntity; the wait ends
        // once the available drivers are drawn.
        waitUntil("the available drivers", () -> driverMarker(map, driverId) != null);
        map.clickMarker(driverMarker(map, driverId));
        View confirm = dashboard.findViewById(R.id.btnConfirmRide);
        waitUntil("the confirm button", () -> isShown(confirm));
        confirm.performClick();

        waitUntil("the ride requested", () -> state("rides").size() == 1);
        JsonObject ride = state("rides").get(0).getAsJsonObject();
        // The ride's Drivers array names the chosen driver first; Status 1 is the value a new
        // request holds.
        assertEquals(driverId, ride.getAsJsonArray("Drivers").get(0).getAsInt());
        assertEquals(1, ride.get("Status").getAsInt());
    }

    @Test
    public void driverAcceptsTheRideRequestOfAPush() {
        String householder = householdWithDriverAndRider();
        String driverToken = signIn(DRIVER);
        int driverId = driverIdOf(DRIVER);
        assignTheVehicle(householder, driverId);
        String rider = signIn(RIDER);
        // The rider's request goes straight through the API, so the driver's app starts with a
        // pending ride.
        JsonObject ride = requestRide(rider, driverId);
        int rideId = ride.get("Id").getAsInt();
        // The returned dashboard is not needed; starting the app only puts the driver's session in
        // place for the push's screen.
        startApp(driverToken);

        // what PushNotificationReceiver builds for a driver's type-36 push
        Intent push = new Intent(app, DriverRideRequestActivity.class);
        // NEW_TASK is set because this start comes from outside any activity.
        push.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push.putExtra("notificationStatus", 36);
        push.putExtra("rideId", rideId);
        push.putExtra("TripId", 0);
        Activity request = launch(push);
        View accept = request.findViewById(R.id.btnRideAccept);
        // The rider's name appears only after the ride is loaded from the server, so both waits
        // guard the click below.
        waitUntil("the rider's name", () -> textShown(request.getWindow().getDecorView(), "Rita Rider"));
        // Clicking before the button is enabled would do nothing, so the test waits for it.
        waitUntil("the accept button", () -> accept.isEnabled());

        accept.performClick();

        // The driver's answer is checked on the server: Accepted becomes true and Status moves to
        // 2.
        waitUntil("the ride accepted on the server", () -> rideOnServer(rideId).get("Accepted").getAsBoolean());
        assertEquals(2, rideOnServer(rideId).get("Status").getAsInt());
    }

    @Test
    public void requestedRideShowsItsDriversName() {
        server.answerHttps();
        app.initServices(true);
        householdWithDriverAndRider();
        String rider = signIn(RIDER);
        int rideId = requestRide(rider, driverIdOf(DRIVER)).get("Id").getAsInt();
        startApp(rider);
        RiderDashboardEntity ride = new RiderDashboardEntity();
        // loadJson fills the entity from the server's own answer for the ride, so the screen gets
        // the same fields as from the API.
        ride.loadJson(JsonParser.parseString(api("GET", "/api/v1/ride/" + rideId, rider, null)));

        // the requested ride's screen, which nothing in the app starts: opened with the ride as the server answers it
        Activity screen = launch(new Intent(app, RideRequestActivity.class).putExtra("extra", ride));

        // The driver's name comes from the ride the server returned, not from anything the test
        // typed.
        assertTrue(textShown(screen.findViewById(R.id.txtDriverName), "Dan Driver"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the history's calendar, bar and trip list share its height
    public void historyRowOpensTheTrip() {
        String token = signUp(HOUSEHOLDER);
        // signUp made one vehicle, so it is the first in the server's vehicle list.
        int vehicleId = state("vehicles").get(0).getAsJsonObject().get("Id").getAsInt();
        // One history trip for the vehicle: 25 minutes, odometer 1000 to 1012.
        server.call("POST", "/_test/history?vehicleId=" + vehicleId, "{\"Duration\":25,\"OdometerStart\":1000,\"OdometerEnd\":1012}");
        // the householder has let the app read the location, which selecting a vehicle on the home asks for
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashboardActivity dashboard = startApp(token);
        // Waiting for the vehicle's name makes sure the vehicle is loaded before the history is
        // opened.
        waitUntil("the vehicle on the home", () -> textShown(dashboard.findViewById(R.id.view_dashboard_vehicle_name), "Camry"));
        dashboard.findViewById(R.id.view_custom_bottom_bar_history).performClick();
        Activity days = followStartedActivity(dashboard);
        RecyclerView rides = days.findViewById(R.id.rvRides);
        // the day's header comes first and the day's trip row below it, where the list scrolls
        waitUntil("the day's trips", () -> rides.getAdapter() != null && rides.getAdapter().getItemCount() == 2);
        // Scrolling brings the trip row on screen so its holder is attached and findHolder can see
        // it.
        rides.scrollToPosition(1);
        waitUntil("the trip row", () -> findHolder(rides, R.id.view_item_trip_history_time) != null);

        findHolder(rides, R.id.view_item_trip_history_time).performClick();

        Intent next = shadowOf(days).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes a missing isComingFromHistory extra fail the check.
        assertTrue(next.getBooleanExtra("isComingFromHistory", false));
    }

    @Test
    public void liveTrackingOpensOnTheRidersRide() {
        String householder = householdWithDriverAndRider();
        int driverId = driverIdOf(DRIVER);
        int vehicleId = assignTheVehicle(householder, driverId);
        // the tracking screen routes from the vehicle's last reported position to the pickup
        server.call("POST", "/_test/telemetry?vehicleId=" + vehicleId, "{\"Latitude\":24.70,\"Longitude\":46.68}");
        String rider = signIn(RIDER);
        requestRide(rider, driverId);
        DashboardActivity dashboard = startApp(rider);
        openRideRequest(dashboard);

        // The live tracking menu item uses an action view, so its click goes to that view rather
        // than through the menu.
        shadowOf(dashboard).getOptionsMenu().findItem(R.id.action_live_tracking).getActionView().performClick();

        Activity tracking = followStartedActivity(dashboard);
        RecyclerView rides = tracking.findViewById(R.id.rvRides);
        // One child means the ride's single vehicle is listed.
        waitUntil("the ride's vehicle", () -> rides.getChildCount() == 1);
    }

    @Test
    public void riderAcceptsTheDriverOfAPushAndTracksTheRide() {
        String householder = householdWithDriverAndRider();
        String driver = signIn(DRIVER);
        int driverId = driverIdOf(DRIVER);
        int vehicleId = assignTheVehicle(householder, driverId);
        server.call("POST", "/_test/telemetry?vehicleId=" + vehicleId, "{\"Latitude\":24.70,\"Longitude\":46.68}");
        String rider = signIn(RIDER);
        int rideId = requestRide(rider, driverId).get("Id").getAsInt();
        // The driver accepts through the API before the app starts, so the push below refers to a
        // ride already accepted.
        api("POST", "/api/v1/ride/" + rideId + "/DriverFeedback", driver, "{\"Accepted\":true}");
        DashboardActivity dashboard = startApp(rider);
        // the push handler reads the user's role from the roles the start stores
        waitUntil("the roles stored", () -> AppDatabase.getInstance(app).getRoleDao().getAll().size() == 3);

        // Firebase delivers the driver's acceptance (type 31) to the app's messaging service (see the stand-in)
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("EventType", "31").putExtra("EventTypeV2", "31")
                .putExtra("title", "Ride accepted").putExtra("body", "Dan Driver accepted").putExtra("EventData", "{\"Id\":" + rideId + "}");
        // create and then startCommand (flags 0, start id 1) deliver the intent to the service the
        // way a messaging event arrives.
        Robolectric.buildService(PushNotificationReceiver.class, push).create().startCommand(0, 1);
        // The dialog is shown asynchronously by the push's handling, so the test waits until it
        // exists and is showing.
        waitUntil("the accept dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The rider's yes on the dialog is what starts the tracking screen followed next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRequestYes).performClick();

        Activity tracking = followStartedActivity(dashboard);
        RecyclerView rides = tracking.findViewById(R.id.rvRides);
        View driverCard = tracking.findViewById(R.id.driverLayout);
        waitUntil("the ride's chip and driver card", () -> rides.getChildCount() == 1 && isShown(driverCard));
        // Each part must have height and end within the window: a card at y 1700 with height 200
        // fails a 1800-pixel window, since 1900 > 1800.
        int screen = tracking.getWindow().getDecorView().getHeight();
        for (View part : new View[]{tracking.findViewById(R.id.myMap), rides.getChildAt(0), driverCard}) {
            int[] at = new int[2];
            part.getLocationInWindow(at);
            assertTrue(part.getHeight() > 0 && at[1] + part.getHeight() <= screen);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the history list shares the history layout's height
    public void vehicleProfileOpensItsUnplannedHistoryAndADayOnTheMap() {
        String token = signUp(HOUSEHOLDER);
        int vehicleId = state("vehicles").get(0).getAsJsonObject().get("Id").getAsInt();
        // three trips on three days: two pages of two
        for (int day = 1; day <= 3; day++) {
            // The prefix already holds the day's leading zero, so day must stay below 10; a value
            // of 10 would give the day three digits.
            String start = "2024-05-0" + day + "T08:00:00";
            server.call("POST", "/_test/history?vehicleId=" + vehicleId, "{\"Date\":\"" + start + "\",\"StartTime\":\"" + start
                    + "\",\"ActualStartTime\":\"" + start + "\",\"Duration\":25,\"PathFollowed\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}");
        }
        DashboardActivity dashboard = startApp(token);
        // The slide menu item opens the vehicle list on the dashboard.
        dashboard.findViewById(R.id.motorna_slide_menu_item).performClick();
        waitUntil("the vehicle list", () -> textShown(dashboard.findViewById(R.id.recyclerViewVehicle), "Camry"));
        // Opening the vehicle's row starts its profile.
        findHolder(dashboard.findViewById(R.id.recyclerViewVehicle), R.id.view_item_vehicle_name).performClick();
        Activity profile = followStartedActivity(dashboard);

        // The profile's history menu item starts the unplanned history screen.
        shadowOf(profile).clickMenuItem(R.id.action_history);
        Activity history = followStartedActivity(profile);
        RecyclerView days = history.findViewById(R.id.rvRides);
        // startApp sets the unplanned history's page size to 2, so the first page holds two of the
        // three days.
        waitUntil("the first page: two days", () -> days.getAdapter() != null && days.getAdapter().getItemCount() == 2);
        // scrolling to the end of the list asks for the next page
        days.smoothScrollToPosition(1);
        // The second page adds the remaining day, so the list grows to three.
        waitUntil("the next page: the third day", () -> days.getAdapter().getItemCount() == 3);
        days.scrollToPosition(2);
        waitUntil("the third day's header", () -> days.findViewHolderForAdapterPosition(2) != null);
        // Clicking the third day's header starts the map for that day.
        days.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = marshalled(shadowOf(history).getNextStartedActivity());
        assertEquals(TripMapActivity.class.getName(), next.getComponent().getClassName());
        // The third item is the earliest of the three days, so the list runs from the newest day
        // to the oldest.
        assertEquals("May 01 2024", ((VehicleHistoryGroup) next.getParcelableExtra("VehicleHistoryGroup")).getTitleForToolbar());
        Activity map = launch(next);
        GoogleMap tripMap = ((MyMapTracking) map.findViewById(R.id.tripMap)).getGoogleMap();
        // The day has one trip, so its path is drawn as a single polyline.
        waitUntil("the day's trip drawn", () -> tripMap.getPolylines().size() == 1);
    }

    // ------------------------------------------------------------------------------------------

    /** The list row that holds a view of the given id. */
    private static View findHolder(RecyclerView list, int id) {
        // Only attached children are checked, so rows scrolled off screen are never found; callers
        // scroll or wait first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        // Returns null when no attached row holds the id; callers wait until the result is
        // non-null.
        return null;
    }

    /** The intent as Android hands it to the started activity: through a parcel, so its extras are copies. */
    private static Intent marshalled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The read position must go back to 0 after writing, or createFromParcel would start
            // reading past the written data.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // recycle in finally returns the parcel to the pool even if reading fails.
            parcel.recycle();
        }
    }

    private static Marker driverMarker(GoogleMap map, int driverId) {
        for (Marker marker : map.getMarkers()) {
            // Markers with other tags, or none, such as the chosen places, are skipped.
            if (marker.getTag() instanceof DriverEntity && ((DriverEntity) marker.getTag()).getId() == driverId) {
                return marker;
            }
        }
        return null;
    }

    /** Taps a row's address, and answers the place search it opens with a place, as that screen returns one. */
    private void choosePlace(Activity create, int row, String name, double lat, double lng) {
        RecyclerView rows = create.findViewById(R.id.rvAddress);
        // Rows are laid out after the adapter changes, so the holder for this position may not
        // exist yet.
        waitUntil("row " + row, () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txtAddress).performClick();
        // Taking the for-result intent removes it from the queue, so the next choosePlace call
        // finds its own search.
        Intent search = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(PlaceSearchActivity.class.getName(), search.getComponent().getClassName());
        FavoriteEntity place = new FavoriteEntity();
        place.setName(name);
        place.setAddress(name + " street");
        place.setLocation(new LatLng(lat, lng));
        // receiveResult returns RESULT_OK with FavoriteItem, the answer the place search gives
        // back.
        shadowOf(create).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("FavoriteItem", place));
        // Idling runs the work the result posts, such as redrawing the route, before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Signs in through the landing screen, as the app starts with a kept session; returns the dashboard it opens. */
    private DashboardActivity startApp(String tokens) {
        // seedLandingData runs first; the configuration and roles posted after it are the ones the
        // tests below rely on.
        seedLandingData();
        // the history screen reads how many months back a device of type 1 may look; the unplanned history, its page size
        server.call("POST", "/_test/data/configuration", "[{\"Key\":\"CountryCode\",\"Group\":\"General\",\"Value\":{\"en\":\"966\",\"ar\":\"966\"}},"
                + "{\"Key\":\"1\",\"Group\":\"DeviceTypeHistory\",\"Value\":{\"en\":\"6\",\"ar\":\"6\"}},"
                + "{\"Key\":\"VehicleUnPlannedHistory\",\"Group\":\"ApiPageSize\",\"Value\":{\"en\":\"2\",\"ar\":\"2\"}}]");
        // Role ids 4 and 5 match the role ids that invite is called with for drivers and riders,
        // and these three are the roles the push test waits for.
        server.call("POST", "/_test/data/roles", "[{\"Id\":3,\"Name\":\"Householder\",\"Description\":\"Householder\",\"FeatureGroups\":[]},"
                + "{\"Id\":4,\"Name\":\"Driver\",\"Description\":\"Driver\",\"FeatureGroups\":[]},"
                + "{\"Id\":5,\"Name\":\"Rider\",\"Description\":\"Rider\",\"FeatureGroups\":[]}]");
        // A kept session makes the landing screen refresh the tokens and go on to the dashboard
        // instead of showing sign-in.
        keepSession(tokens);
        Activity landing = launch(new Intent(app, LandingActivity.class));
        // Peeking leaves the dashboard's intent queued for followStartedActivity to take.
        waitUntil("the dashboard", () -> shadowOf(landing).peekNextStartedActivity() != null);
        return (DashboardActivity) followStartedActivity(landing);
    }

    /** Makes a householder's account with a device and a vehicle through the sign-up API; returns its token answer. */
    private String signUp(String phone) {
        // The device serial is built from the phone, so each householder's device is distinct.
        return signUpDevice(phone, "SN-" + phone, "Camry");
    }

    /** The rider home's ride request card, which opens the dashboard's ride request tab. */
    private void openRideRequest(DashboardActivity dashboard) {
        RecyclerView requests = dashboard.findViewById(R.id.rideRequestList);
        // The cards come from a load after start, so clicking waits until at least one is
        // attached.
        waitUntil("the ride request cards", () -> requests.getChildCount() > 0);
        requests.getChildAt(0).performClick();
        waitUntil("the ride screen", () -> isShown(dashboard.findViewById(R.id.btnOrderPickup)));
    }

    /** Signs an invited user in by phone and OTP; returns the token answer. */
    private String signIn(String phone) {
        String token = securityToken(phone);
        // securityToken gets the sign-in token for the phone; verifying the OTP that was sent
        // returns the JSON token answer.
        return server.call("POST", "/api/v2/verifyotp?token=" + token, "{\"OTP\":\"" + otpSentTo(phone) + "\"}");
    }

    /** Signs the householder up and invites a driver and a rider; returns the householder's tokens. */
    private String householdWithDriverAndRider() {
        String householder = signUp(HOUSEHOLDER);
        invite(householder, DRIVER, "Dan Driver", 4);
        invite(householder, RIDER, "Rita Rider", 5);
        return householder;
    }

    /** The householder assigns the household's vehicle to the driver; returns the vehicle's id. */
    private int assignTheVehicle(String householder, int driverId) {
        // The household has only the vehicle from signUp, which is first in the server's list.
        int vehicleId = state("vehicles").get(0).getAsJsonObject().get("Id").getAsInt();
        // The PUT to the driver's record sets its VehicleId.
        api("PUT", "/api/v2/drivers/" + driverId, householder, "{\"VehicleId\":" + vehicleId + "}");
        return vehicleId;
    }

    /** The rider asks the driver for a ride from home to the mall, as the ride screen sends it. */
    private JsonObject requestRide(String rider, int driverId) {
        return JsonParser.parseString(api("POST", "/api/v1/ride", rider,
                "{\"StartLocation\":{\"Latitude\":24.7136,\"Longitude\":46.6753},"
                        + "\"EndLocation\":{\"Latitude\":24.7743,\"Longitude\":46.7386},\"Drivers\":[" + driverId + "]}"))
                .getAsJsonObject();
    }

    private void invite(String tokens, String phone, String name, int roleId) {
        // Role ids used here: 4 for a driver, 5 for a rider.
        api("POST", "/api/v3/invite", tokens, "{\"Mobile\":\"" + phone + "\",\"FullName\":\"" + name + "\",\"RoleId\":" + roleId + "}");
    }

    private int driverIdOf(String phone) {
        for (com.google.gson.JsonElement d : state("drivers")) {
            // Dropping the leading 0 lets DRIVER match any stored number ending in 501230002, such
            // as one with the 966 country code in front.
            if (d.getAsJsonObject().get("MobileNumber").getAsString().endsWith(phone.substring(1))) {
                return d.getAsJsonObject().get("Id").getAsInt();
            }
        }
        // Throwing AssertionError fails the calling test with the missing phone in its message.
        throw new AssertionError("no driver " + phone);
    }

    private JsonObject rideOnServer(int id) {
        for (com.google.gson.JsonElement r : state("rides")) {
            if (r.getAsJsonObject().get("Id").getAsInt() == id) {
                return r.getAsJsonObject();
            }
        }
        // Fails the test when the server has no ride with that id.
        throw new AssertionError("no ride " + id);
    }

    /** A one-off trip tomorrow, within the driver dashboard's coming days. */
    private static String trip(String name) {
        // Tomorrow keeps the trip within the driver dashboard's coming days, whatever the time of
        // day the test runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Locale.US keeps the digits ASCII even when a test has switched the app to Arabic.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        // The trip is scheduled on that date from 07:00 to 07:30, with no stops and no repeat.
        return "{\"TripName\":\"" + name + "\",\"ScheduleDate\":\"" + date + "T00:00:00\",\"StartTime\":\"" + date + "T07:00:00\","
                + "\"EndTime\":\"" + date + "T07:30:00\",\"IsRecursive\":false,\"Route\":{\"StartLocation\":{\"Latitude\":24.7136,"
                + "\"Longitude\":46.6753},\"EndLocation\":{\"Latitude\":24.7743,\"Longitude\":46.7386},\"RouteStops\":[]}}";
    }

    /** A call to the server as the signed-in user of the token answer. */
    private String api(String method, String path, String tokens, String json) {
        // The token answer is JSON; only its access_token field is passed on to callApi.
        return callApi(method, path, json, JsonParser.parseString(tokens).getAsJsonObject().get("access_token").getAsString());
    }
}
