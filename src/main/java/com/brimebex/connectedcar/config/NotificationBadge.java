/*
 * Keeps the launcher icon badge and the alert notification in step with the notification count
 * held in UserSession. clearBadge sets the badge to 0, refreshBadge copies the session count onto
 * it, and updateBadge posts a notification carrying that count.
 */
package com.brimebex.connectedcar.config;

import android.content.Context;

import com.brimebex.connectedcar.session.UserSession;

import d.g.a.Logger;

public class NotificationBadge {


    public  static void clearBadge(Context context){
        Logger.log( "clean Badger");
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context,0);
    }

    public static void updateBadge(int alertTypeId,String alertDescription,String localDatetime,Context context){
        int notificationCount= UserSession.getInstance().getNotificationCount();
        // The count goes into the notification's number; the launcher badge is not changed here.
        NotificationHelper.showNotification(alertTypeId,notificationCount,alertDescription,localDatetime,context);
        Logger.log( "notification count updated :"+notificationCount);

    }

    public static void refreshBadge(Context context){
        int notificationCount= UserSession.getInstance().getNotificationCount();
        Logger.log( "notification count updated :"+notificationCount);
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context,notificationCount);
    }
}
