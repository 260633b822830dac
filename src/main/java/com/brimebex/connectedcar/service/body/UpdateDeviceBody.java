/*
 * Holds a device's name, hotspot flag, username, password and an enabled flag, each stored and
 * returned unchanged by its accessors.
 */
package com.brimebex.connectedcar.service.body;

public class UpdateDeviceBody {

    private String Name;
    private boolean IsHotspotEnabled;
    private String Username;
    private String Password;
    private boolean IsEnabled;

    /**
     * The accessor names say IsEnable while the field is IsEnabled, so getIsEnable and setIsEnable
     * are the pair that reads and writes it.
     */
    public boolean getIsEnable() {
        return IsEnabled;
    }

    public String getName() {
        return Name;
    }

    public String getPassword() {
        return Password;
    }

    public String getUsername() {
        return Username;
    }

    public boolean isHotspotEnabled() {
        return IsHotspotEnabled;
    }

    public void setHotspotEnabled(boolean hotspotEnabled) {
        IsHotspotEnabled = hotspotEnabled;
    }

    public void setIsEnable(boolean enable) {
        this.IsEnabled = enable;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public void setUsername(String username) {
        this.Username = username;
    }

    @Override
    public String toString() {
        // Prints all five fields as stored, with strings in quotes, null strings as null, and the
        // flags bare.
        return "UpdateDeviceBody{" +
                "Name='" + Name + '\'' +
                ", IsHotspotEnabled=" + IsHotspotEnabled +
                ", Username='" + Username + '\'' +
                ", Password='" + Password + '\'' +
                ", IsEnabled=" + IsEnabled +
                '}';
    }
}
