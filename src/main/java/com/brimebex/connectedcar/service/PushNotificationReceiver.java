/*
 * Receives Firebase Cloud Messaging messages for the signed-in user and turns their data payload
 * into a NotificationDataEntity. onMessageReceived drops messages when no one is logged in, and
 * drops maintenance events for anyone but a householder. It then routes by whether the app is in
 * the background, by the user's role and by the numeric event type. Depending on the branch, it
 * bumps the session's notification count and badge, sends a local broadcast to screens in this
 * process, starts an activity, or posts a system notification. A new Firebase token is sent to the
 * user service and saved in preferences.
 */
package com.brimebex.connectedcar.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.activities.DriverRideRequestActivity;
import com.brimebex.connectedcar.activities.EventActivity;
import com.brimebex.connectedcar.config.NotificationBadge;
import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.NotificationDataEntity;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.service.body.DeviceTokenBody;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.utils.NotificationUtil;

import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.PreferenceHelper;
import com.google.gson.JsonObject;
import d.g.a.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationReceiver extends FirebaseMessagingService {

    /**
     * Token type sent with every device token update in updateNewFirebseToken.
     */
    public static final int DEVICE_ANDROID = 2;


    /**
     * Passes the event type, title and content to the badge helper, with this service as the
     * context.
     */
    private void ShowNotificationCount(NotificationDataEntity notificationDataEntity) {

        NotificationBadge.updateBadge(notificationDataEntity.getEventType(), notificationDataEntity.getTitle(), notificationDataEntity.getContent(), PushNotificationReceiver.this);

    }

    /**
     * Returns true for type 30 and for every type isMiscellaneousEvent accepts, which already
     * includes 10, 11 and 15. It is therefore false only for 25, 26, 27, 31, 33, 36, 37 and 38.
     */
    private boolean discardHouseholderNotifications(NotificationDataEntity notificationDataEntity) {

        boolean check = isMaintenanceEvent(notificationDataEntity) ||
                isMiscellaneousEvent(notificationDataEntity.getEventType()) ||
                isDriverAlertEvent(notificationDataEntity.getEventType());

        if (check) {
            return true;
        }
        return false;
    }

    /**
     * Builds an intent for the ride request screen carrying the event type and the whole entity
     * under ride_expired. FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from
     * a service, not an activity.
     */
    private Intent getDriverIntent(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent(getApplicationContext(), DriverRideRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notificationStatus", notificationDataEntity.getEventType());
        intent.putExtra("ride_expired", notificationDataEntity);

        return intent;
    }

    /**
     * Picks the screen a notification opens. A householder's maintenance event opens
     * EventActivity, a driver gets the ride request screen, and anyone else gets
     * getIntentForRider. For a driver event other than 25, 36, 37 or 38, the ride request intent
     * carries no extras.
     */
    private Intent getIntentForNotification(NotificationDataEntity notificationDataEntity) {
        Logger.debug("intent for notification");

        Intent intent = null;
        // This test must stay ahead of the driver test: isDriver is also true for a role 3 user
        // who can drive, and such a user's type 30 events belong to EventActivity.
        if (isHouseHolder() && isMaintenanceEvent(notificationDataEntity)) {
            intent = new Intent(getApplicationContext(), EventActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mode", 0);
            intent.putExtra("vehicleID", notificationDataEntity.getVehicleId());
            intent.putExtra("MaintenanceEvent", notificationDataEntity.getMaintenanceEventId());
            return intent;

        } else if (isDriver()) {
            Logger.debug("notification for driver");

            intent = new Intent(getApplicationContext(), DriverRideRequestActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Types 36 and 25 send the entity id as rideId and its trip id as TripId.
            if (notificationDataEntity.getEventType() == 36 || notificationDataEntity.getEventType() == 25) {
                Logger.debug("notification for driver :DriverInvited ");
                intent.putExtra("notificationStatus", notificationDataEntity.getEventType());
                intent.putExtra("rideId", notificationDataEntity.getId());
                intent.putExtra("TripId", notificationDataEntity.getTripId());

            } else if (notificationDataEntity.getEventType() == 37 || notificationDataEntity.getEventType() == 38) {
                intent.putExtra("notificationStatus", notificationDataEntity.getEventType());
                intent.putExtra("TripId", notificationDataEntity.getId());
            }
        } else {
            intent = getIntentForRider(notificationDataEntity);
        }

        return intent;
    }

    /**
     * Broadcasts action DriverAlertNotification with the entity under extra and a true flag keyed
     * by the action name. Only receivers registered with LocalBroadcastManager in this process see
     * it.
     */
    private void handleDriverAlertInForeground(NotificationDataEntity notificationDataEntity) {
        Intent uploadComplete = new Intent("DriverAlertNotification");
        uploadComplete.putExtra("extra", notificationDataEntity);
        uploadComplete.putExtra("DriverAlertNotification", true);
        // hand the intent to the app's local receivers
        LocalBroadcastManager.getInstance(this).sendBroadcast(uploadComplete);
    }

    /**
     * Same shape as the driver alert broadcast, using maintenanceEvent as both action and flag.
     */
    private void handleMaintenanceInForeground(NotificationDataEntity notificationDataEntity) {
        Intent uploadComplete = new Intent("maintenanceEvent");
        uploadComplete.putExtra("extra", notificationDataEntity);
        uploadComplete.putExtra("maintenanceEvent", true);
        // hand the intent to the app's local receivers
        LocalBroadcastManager.getInstance(this).sendBroadcast(uploadComplete);
    }

    /**
     * Same shape again, using MiscellaneousNotification as both action and flag.
     */
    private void handleMiscellaneousInForeground(NotificationDataEntity notificationDataEntity) {
        Intent i = new Intent("MiscellaneousNotification");
        i.putExtra("extra", notificationDataEntity);
        i.putExtra("MiscellaneousNotification", true);
        // hand the intent to the app's local receivers
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * Handles a message while the app is in the background; only the driver alert and rider
     * reminder branches post a system notification.
     */
    private void handleNotificationForBackground(NotificationDataEntity notificationDataEntity) {
        Logger.debug("notification in background: set Notification For Miscellaneous Event :" + notificationDataEntity.getTitle() + "---" + notificationDataEntity.getEventType());

        // Branch order matters. isMiscellaneousEvent also matches 10, 11 and 15, so those types
        // are kept out of the first branch. This path sends local broadcasts, as in
        // foreground.
        if (isHouseHolder() && isMiscellaneousEvent(notificationDataEntity.getEventType()) && !isDriverAlertEvent(notificationDataEntity.getEventType())) {
            Logger.debug("notification in background: set Notification For Miscellaneous Event ");
            incrementNotificationCount();
            ShowNotificationCount(notificationDataEntity);
            handleMiscellaneousInForeground(notificationDataEntity);
        } else if (isHouseHolder() && isDriverAlertEvent(notificationDataEntity.getEventType())) {
            Logger.debug("notification in background: setNotification ForDriver Alert Event");
            incrementNotificationCount();
            ShowNotificationCount(notificationDataEntity);
            setNotificationForDriverAlertEvent(notificationDataEntity);
        } else if (isHouseHolder() && isMaintenanceEvent(notificationDataEntity)) {
            Logger.debug("notification in background : set Notification For Maintenance Event");
            incrementNotificationCount();
            ShowNotificationCount(notificationDataEntity);
            handleMaintenanceInForeground(notificationDataEntity);
        } else if (isRider() && isRiderReminderEvent(notificationDataEntity.getEventType())) {
            setNotificationForRiderReminderEvent(notificationDataEntity);
        } else if (discardHouseholderNotifications(notificationDataEntity)) {
            //discard nothings
        }
    }

    /**
     * Handles a message while the app is in the foreground. Householders get broadcasts instead of
     * system notifications, and ride events go to the driver or rider handlers.
     */
    @SuppressLint("WrongConstant")
    private void handleNotificationForForeground(NotificationDataEntity notificationDataEntity) {
        Logger.debug("notification in Foreground  :" + notificationDataEntity.getTitle() + "---" + notificationDataEntity.getEventType());

        // Same branch order as the background handler. Ride events (the types that are not
        // miscellaneous) then go to drivers' and riders' handlers, and riders get trip reminders.
        if (isHouseHolder() && isMiscellaneousEvent(notificationDataEntity.getEventType()) && !isDriverAlertEvent(notificationDataEntity.getEventType())) {
            Logger.debug("notification in Foreground: set Notification Miscellaneous Event :" + notificationDataEntity.getEventType());
            incrementNotificationCount();
            ShowNotificationCount(notificationDataEntity);
            handleMiscellaneousInForeground(notificationDataEntity);
        } else if (isHouseHolder() && isDriverAlertEvent(notificationDataEntity.getEventType())) {
            Logger.debug("notification in Foreground: set Notification Driver Alert Event");
            incrementNotificationCount();
            ShowNotificationCount(notificationDataEntity);
            handleDriverAlertInForeground(notificationDataEntity);
        } else if (isHouseHolder() && isMaintenanceEvent(notificationDataEntity)) {
            Logger.debug("notification in Foreground: set Notification For Maintenance Event");
            incrementNotificationCount();
            ShowNotificationCount(notificationDataEntity);
            handleMaintenanceInForeground(notificationDataEntity);
        } else if (isDriver() && !isMiscellaneousEvent(notificationDataEntity.getEventType())) {
            handleNotificationsForDriverInForeground(notificationDataEntity);
        } else if (isRider() && isRiderReminderEvent(notificationDataEntity.getEventType())) {
            handleRiderTripReminderInForeground(notificationDataEntity);
        } else if (isRider() && !isMiscellaneousEvent(notificationDataEntity.getEventType())) {
            handleNotificationsForRiderInForeground(notificationDataEntity);
        } else if (discardHouseholderNotifications(notificationDataEntity)) {
            //discard nothings
        }
    }

    /**
     * Chooses by event type and by whether DriverRideRequestActivity is on top. Type 36 with that
     * screen on top does nothing. Types 33 and 26 restart the screen when it is on top and
     * otherwise go out as a local broadcast. Everything else opens getIntentForNotification's
     * screen; for example, 36 with the dashboard on top starts the ride request screen with rideId
     * and TripId. Each branch test queries the running tasks again.
     */
    private void handleNotificationsForDriverInForeground(NotificationDataEntity notificationDataEntity) {

        Logger.debug("handle notification for driver in foreground");
        Intent intent;

        if (notificationDataEntity.getEventType() == 36 && isRideStatusActivity(getApplicationContext())) {
            // nothing to do while the ride request screen is on top
        } else if ((notificationDataEntity.getEventType() == 33 || notificationDataEntity.getEventType() == 26) && isRideStatusActivity(getApplicationContext())) {
            intent = getDriverIntent(notificationDataEntity);
            startActivity(intent);
        } else if ((notificationDataEntity.getEventType() == 33 || notificationDataEntity.getEventType() == 26) && !isRideStatusActivity(getApplicationContext())) {
            onDriverRideResponse(notificationDataEntity);
        } else {
            intent = getIntentForNotification(notificationDataEntity);
            startActivity(intent);
        }
    }

    private void handleNotificationsForRiderInForeground(NotificationDataEntity notificationDataEntity) {
        onRideResponse(notificationDataEntity);
    }

    private void handleRiderTripReminderInForeground(NotificationDataEntity notificationDataEntity) {
        Intent uploadComplete = new Intent("rideTripReminder");
        uploadComplete.putExtra("extra", notificationDataEntity);
        uploadComplete.putExtra("rideTripReminder", true);
        // hand the intent to the app's local receivers
        LocalBroadcastManager.getInstance(this).sendBroadcast(uploadComplete);
    }

    /**
     * Bumps the count kept in the user session, then refreshes the badge with this service as
     * context.
     */
    private void incrementNotificationCount() {

        UserSession.getInstance().incrementNotificationCount();
        NotificationBadge.refreshBadge(this);
    }

    /**
     * && binds tighter than ||, so this is true for role 4, or for role 3 when the user can drive.
     * Each operand looks the role up again through DatabaseTasks.
     */
    private boolean isDriver() {
        return DatabaseTasks.getRole(UserSession.getInstance().getUser().getRoleID()).getId() == 4 ||
                DatabaseTasks.getRole(UserSession.getInstance().getUser().getRoleID()).getId() == 3 &&
                        UserSession.getInstance().getUser().canDrive();
    }

    /**
     * Driver alert types. None is in isMiscellaneousEvent's list, so all three also count as
     * miscellaneous, which is why the householder branches exclude them first.
     */
    private boolean isDriverAlertEvent(int events) {
        return events == 10 || events == 11 || events == 15;
    }

    private boolean isDriverEndedEvent(int events) {
        boolean isDetected = false;

        if (events == 38) {
            isDetected = true;
        }

        return isDetected;
    }

    /**
     * Compares the id of the role DatabaseTasks returns for the session user's role id with 3.
     */
    private boolean isHouseHolder() {
        return DatabaseTasks.getRole(UserSession.getInstance().getUser().getRoleID()).getId() == 3;
    }

    private boolean isMaintenanceEvent(NotificationDataEntity notificationDataEntity) {
        boolean isDetected = false;
        if (notificationDataEntity.getEventType() == 30) {
            isDetected = true;
        }
        return isDetected;
    }

    /**
     * Inverted test: it starts true and only the listed ride and maintenance types clear it, so
     * any other code, including unknown ones and 44, counts as miscellaneous. For example, 37
     * gives false and 12 gives true.
     */
    private boolean isMiscellaneousEvent(int events) {
        boolean isDetected = true;

        switch (events) {
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 36:
            case 37:
            case 38:
                isDetected = false;
                break;
        }

        return isDetected;
    }

    /**
     * Asks ActivityManager for the single most recent task and compares its top activity's class
     * name with the ride request screen's fully qualified name. The string must match that class's
     * package and name exactly, so moving or renaming the class makes this check false.
     * getRunningTasks is deprecated and, on newer Android versions, reports only the caller's own
     * tasks.
     */
    public static boolean isRideStatusActivity(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        ComponentName ride_request = taskInfo.get(0).topActivity;
        return ride_request.getClassName().equals("com.brimebex.connectedcar.activities.DriverRideRequestActivity");
    }

    private boolean isRider() {
        return DatabaseTasks.getRole(UserSession.getInstance().getUser().getRoleID()).getId() == 5;
    }

    private boolean isRiderReminderEvent(int events) {
        boolean isDetected = false;
        if (events == 44) {
            isDetected = true;
        }

        return isDetected;
    }

    /**
     * True for event types 1 and 2; it is static, so other classes can call it without a service
     * instance.
     */
    public static boolean isSwitchOnOff(int eventType) {
        return eventType == 1 ||
                eventType == 2;
    }

    /**
     * Broadcasts action notificationStatus. Its only caller passes type 33 or 26, so there the
     * entity always goes under the key ride_expired.
     */
    private void onDriverRideResponse(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent("notificationStatus");
        intent.putExtra((notificationDataEntity.getEventType() == 33 || notificationDataEntity.getEventType() == 26) ? "ride_expired" : "", notificationDataEntity);
        // hand the intent to the app's local receivers
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Action and extra key are both rideId, or both ride_expired for type 33. For example, type 26
     * broadcasts rideId, while 33 broadcasts ride_expired.
     */
    private void onRideResponse(NotificationDataEntity notificationdataentity) {
        String event = "rideId";
        Intent broadcast = new Intent("rideId");
        if (notificationdataentity.getEventType() == 33) {
            broadcast = new Intent("ride_expired");
            event = "ride_expired";
        }
        broadcast.putExtra(event, notificationdataentity);
        // hand the intent to the app's local receivers
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }

    /**
     * Builds a dashboard intent flagged as coming from a notification, with the entity under
     * DriverAlertNotification. CLEAR_TOP brings an already running dashboard in the task to the
     * front and closes activities above it. NotificationUtil posts the notification with the
     * entity's title and content.
     */
    private void setNotificationForDriverAlertEvent(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.putExtra("isComingFromNotification", true);
        intent.putExtra("DriverAlertNotification", notificationDataEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationUtil.setNotificationWithPendingIntent(getBaseContext(), intent, notificationDataEntity.getTitle(), notificationDataEntity.getContent());
    }

    /**
     * Same pattern, with the entity under maintenanceEvent.
     */
    private void setNotificationForMaintenanceEvent(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.putExtra("isComingFromNotification", true);
        intent.putExtra("maintenanceEvent", notificationDataEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationUtil.setNotificationWithPendingIntent(getBaseContext(), intent, notificationDataEntity.getTitle(), notificationDataEntity.getContent());
    }

    /**
     * Same pattern, with the entity under MiscellaneousNotification.
     */
    private void setNotificationForMiscellaneousEvent(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.putExtra("isComingFromNotification", true);
        intent.putExtra("MiscellaneousNotification", notificationDataEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationUtil.setNotificationWithPendingIntent(getBaseContext(), intent, notificationDataEntity.getTitle(), notificationDataEntity.getContent());
    }

    /**
     * Same pattern, with the entity under rideTripReminder.
     */
    private void setNotificationForRiderReminderEvent(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.putExtra("isComingFromNotification", true);
        intent.putExtra("rideTripReminder", notificationDataEntity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationUtil.setNotificationWithPendingIntent(getBaseContext(), intent, notificationDataEntity.getTitle(), notificationDataEntity.getContent());
    }

    /**
     * Starts from an explicit dashboard intent with the entity under rideId. For type 33 that
     * intent is replaced by one that has only the action ride_expired and no target class, with
     * the entity under ride_expired. Both get isComingFromNotification.
     */
    public Intent getIntentForRider(NotificationDataEntity notificationDataEntity) {
        Intent intent = new Intent(getApplicationContext(),
                DashboardActivity.class);


        String event = "rideId";
        if (notificationDataEntity.getEventType() == 33) {
            intent = new Intent("ride_expired");
            event = "ride_expired";
        }
        intent.putExtra("isComingFromNotification", true);
        intent.putExtra(event, notificationDataEntity);

        return intent;
    }

    /**
     * True when the session user has no id or has role id 0.
     */
    public boolean isUserNotLoggedIn() {
        return UserSession.getInstance().getUser().getId() == null ||
                UserSession.getInstance().getUser().getRoleID() == 0;
    }

    /**
     * Called by Firebase for each incoming message; only the data map is read, so a message with
     * an empty data map is ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Logger.debug("Firebase message received ");

        if (!UserSession.getInstance().isLoggedIn()) return;

        Map<String, String> data = remoteMessage.getData();

        if (!data.isEmpty()) {

            // The string map is turned into an org.json object, serialised, and reparsed as a Gson
            // JsonObject so NotificationDataEntity can load it; every value in the map is a
            // string.
            JsonObject jsonObject = JsonFieldReader.parseJson(new JSONObject(data).toString());
            NotificationDataEntity entity = new NotificationDataEntity();
            entity.loadJson(jsonObject);

            // Non-householders never see maintenance events, so later branches can treat a type 30
            // as belonging to a householder.
            if (isMaintenanceEvent(entity) && !isHouseHolder())
                return;
            // NotificationUtil's background test picks which of the two handlers runs.
            if (NotificationUtil.isAppIsInBackground(this)) {
                Logger.debug("notification in background");
                handleNotificationForBackground(entity);
            } else {
                Logger.debug("notification in foreground");
                handleNotificationForForeground(entity);
            }
        }
    }

    /**
     * The token is saved under refreshToken right after the upload is queued, whether or not the
     * server later accepts it.
     */
    @Override
    public void onNewToken(String firebaseToken) {
        Logger.debug("Firebase new token received");
        updateNewFirebseToken(firebaseToken);
        PreferenceHelper.save(this, "refreshToken", firebaseToken);
    }

    /**
     * Sends the token to the user service with the app's version name, token type 2 and OS
     * android. If the package lookup fails, the version stays blank and the token is still sent.
     */
    public void updateNewFirebseToken(String newtoken) {
        DeviceTokenBody deviceTokenBody = new DeviceTokenBody();
        String currentVersion = "";
        try {
            PackageInfo pInfo = ConnectedCar.getInstance().getPackageManager().getPackageInfo(ConnectedCar.getInstance().getPackageName(), 0);

            currentVersion = pInfo.versionName;
            Logger.debug("current version :" + currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("error to get current version :" + e.getMessage());

        }
        deviceTokenBody.setDeviceToken(newtoken);
        deviceTokenBody.setDeviceTokenType(DEVICE_ANDROID);
        deviceTokenBody.setAppVersion(currentVersion);
        deviceTokenBody.setAppOS("android");

        // Runs asynchronously; the outcome, whether success, HTTP error or network failure, is
        // only logged.
        ConnectedCar.getInstance().getServiceFactory().getUserService().updateNewFirebaseToken(deviceTokenBody).enqueue(new Callback<StringResponse>() {
            @Override
            public void onResponse(Call<StringResponse> call, Response<StringResponse> response) {
                Logger.debug("update new token response :" + response.code());
                if (response.isSuccessful()) {
                    Logger.debug("update new token success");
                } else {
                    Logger.debug("update new token failed");
                }
            }

            @Override
            public void onFailure(Call<StringResponse> call, Throwable t) {
                Logger.debug("update new token failed");
            }
        });
    }

}
