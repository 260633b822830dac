/*
 * Builds and posts an alert notification with a custom layout that shows the alert type's icon,
 * its description and its local time; tapping it opens the dashboard. On Android 8 and later, it
 * first creates a high-importance channel with id "10001" and attaches the notification to it. The
 * static fields only hold the objects from the latest call, and each call overwrites them.
 */
package com.brimebex.connectedcar.config;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DashboardActivity;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.utils.StringUtils;

public class NotificationHelper {

    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;
    private static RemoteViews remoteViews;


    public static void showNotification(int alertTypeId, int notificationCount, String alertDescription, String localDatetime, Context context) {
        Intent notificationIntent = new Intent(context, DashboardActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every alert,
        // so its contents are updated rather than a new one being created each time.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (StringUtils.isEmpty(alertDescription))
            alertDescription = "";

        if (StringUtils.isEmpty(localDatetime))
            localDatetime = "";

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);
        // The alert type's icon appears both inside the custom view and as the small status-bar
        // icon.
        remoteViews.setImageViewResource(R.id.image, Util.getAlertIcon(alertTypeId));
        remoteViews.setTextViewText(R.id.view_alert_item_description, alertDescription);
        remoteViews.setTextViewText(R.id.view_alert_item_time, localDatetime);

        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(Util.getAlertIcon(alertTypeId));
        notificationBuilder.setContentTitle(alertDescription);
        notificationBuilder.setContentText(localDatetime);
        notificationBuilder.setNumber(notificationCount);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setCustomContentView(remoteViews);
        notificationBuilder.setContentIntent(intent);

        //code for andriod 8 later
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            int NOTIFICATION_CHANNEL_ID = 10001;
            // Recreating a channel with an id that already exists leaves its importance, lights
            // and vibration as first created, so later changes to these settings do not reach
            // existing installs.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(NOTIFICATION_CHANNEL_ID), "NOTIFICATION_CHANNEL_NAME", importance);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId(String.valueOf(NOTIFICATION_CHANNEL_ID));
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Every alert uses notification id 0, so each new alert replaces the previous one instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
