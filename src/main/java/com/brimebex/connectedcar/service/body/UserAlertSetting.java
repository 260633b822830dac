/*
 * Copies an alert entity's id and subscribed flag into a two-field object when it is constructed.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.UserAlertEntity;

public class UserAlertSetting {

    int Id;
    boolean Subscribed;

    UserAlertSetting(UserAlertEntity entity) {
        Id = entity.getId();
        Subscribed = entity.isSubscribed();
    }
}
