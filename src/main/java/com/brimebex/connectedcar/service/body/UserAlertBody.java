/*
 * Turns a mixed list of RouteItem objects into alert settings. The constructor keeps only the
 * items that are UserAlertEntity instances and wraps each one in a UserAlertSetting.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.UserAlertEntity;

import d.f.a.expandable.RouteItem;

import java.util.ArrayList;
import java.util.List;

public class UserAlertBody {

    private List<UserAlertSetting> UserVehicleAlertSettings = new ArrayList<>();

    public UserAlertBody(List<RouteItem> userAlertEntityList) {
        // A null or empty input leaves the settings as an empty list rather than null.
        if (userAlertEntityList != null && userAlertEntityList.size() > 0) {
            for (RouteItem item : userAlertEntityList) {
                // Items of any other RouteItem type are skipped without error.
                if (item instanceof UserAlertEntity)
                UserVehicleAlertSettings.add(new UserAlertSetting((UserAlertEntity) item));
            }
        }
    }

    public List<UserAlertSetting> getUserVehicleAlertSettings() {
        return UserVehicleAlertSettings;
    }

    public void setUserVehicleAlertSettings(List<UserAlertSetting> userVehicleAlertSettings) {
        UserVehicleAlertSettings = userVehicleAlertSettings;
    }
}
