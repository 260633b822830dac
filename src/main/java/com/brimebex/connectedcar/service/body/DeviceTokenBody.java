/*
 * Holds an app's OS, version, a device token string and an integer token type, each stored and
 * returned unchanged by its getter and setter.
 */
package com.brimebex.connectedcar.service.body;

public class DeviceTokenBody {

    private String AppOS;
    private String AppVersion;
    private String DeviceToken;
    /**
     * Plain int with no range check here; reads 0 if never set.
     */
    private int DeviceTokenType;

    public String getAppOS() {
        return AppOS;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public int getDeviceTokenType() {
        return DeviceTokenType;
    }

    public void setAppOS(String appOS) {
        AppOS = appOS;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public void setDeviceTokenType(int deviceTokenType) {
        DeviceTokenType = deviceTokenType;
    }
}
