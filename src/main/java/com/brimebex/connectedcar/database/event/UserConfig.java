/*
 * Room entity for one per-user configuration row; because the primary key spans user, key, group
 * and value, one key in one group can hold several values.
 */
package com.brimebex.connectedcar.database.event;

import androidx.room.Entity;

import com.brimebex.connectedcar.session.UserSession;

@Entity(tableName = "UserConfig",
        primaryKeys = {"userId", "key", "group", "value"})
public class UserConfig {

    String key;
    String group;
    String value;
    String userId;

    // Defaults to the signed-in user
    {
        // Runs on every construction, so a user must be in the session before any instance is
        // created; a later setUserId overrides it.
        userId = UserSession.getInstance().getUser().getId();
    }

    public String getKey() {
        return key;
    }

    public String getGroup() {
        return group;
    }

    public String getValue() {
        return value;
    }

    public String getUserId() {
        return userId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
