package com.brimebex.connectedcar.config;

import android.content.Context;

import com.brimebex.connectedcar.session.UserSession;

import d.g.a.b_2;

public class NotificationBadge {


    public  static void clearBadge(Context context){
        b_2.c( "clean Badger");
        // The count is set to 0 here, while refreshBadge passes the session count.
        g.a.a.c_2.a(context,0);
    }

    public static void updateBadge(int alertTypeId,String alertDescription,String localDatetime,Context context){
        int notificationCount= UserSession.getInstance().getNotificationCount();
        // The count is read from the session and passed on unchanged. This method does not
        // increment it.
        NotificationHelper.showNotification(alertTypeId,notificationCount,alertDescription,localDatetime,context);
        b_2.c( "notification count updated :"+notificationCount);

    }

    public static void refreshBadge(Context context){
        int notificationCount= UserSession.getInstance().getNotificationCount();
        b_2.c( "notification count updated :"+notificationCount);
        g.a.a.c_2.a(context,notificationCount);
    }
}
