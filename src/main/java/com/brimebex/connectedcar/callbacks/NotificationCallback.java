/*
 * Single-method callback that delivers a NotificationDataEntity to its implementer.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.entities.NotificationDataEntity;

public interface NotificationCallback {
    public void onNotification(NotificationDataEntity notificationData);
}
