/*
 * Push-notification helpers. isAppIsInBackground scans the running processes for a foreground one
 * that contains this package. setNotificationWithPendingIntent makes sure the shared channel
 * exists on Android O and later. It then wraps the intent in a PendingIntent and posts a
 * high-importance, auto-cancelling notification with the default sound.
 */
package com.brimebex.connectedcar.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import java.util.List;

/**
 * Push-notification helpers.
 */
public class NotificationUtil {

    /**
     * The channel that config.NotificationHelper uses too.
     */
    private static final String CHANNEL_ID = "10001";

    /**
     * True when none of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        // A missing manager or process list is treated as background.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only processes at foreground importance that have a package list are examined;
            // finding this app's package among them means the app is in the foreground.
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (pkg.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a notification with the title and text that opens the intent's activity when tapped.
     */
    public static void setNotificationWithPendingIntent(Context context, Intent intent, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O. Creating one again with an existing id keeps
            // the user's settings for that channel, so this call is made on every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // Keeps the low 28 bits of the clock, so the value is always a non-negative int. It serves
        // both as the PendingIntent request code and as the notification id, so each call gets its
        // own PendingIntent and posts a new notification instead of replacing an earlier one.
        int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // When the app has no icon, the system info icon is used, because a small icon is
        // mandatory.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);
        manager.notify(requestCode, builder.build());
    }
}
