/*
 * Holds a hotspot's id, enabled flag, username and password, each stored and returned unchanged
 * through its accessors.
 */
package com.brimebex.connectedcar.service.body;

public class HotspotBody {

    int Id;
    /**
     * The accessors drop the Is prefix: isHotspotEnabled and setHotspotEnabled. All fields are
     * package-private.
     */
    boolean IsHotspotEnabled;
    String Password;
    String Username;

    public int getId() {
        return Id;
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

    public void setId(int id) {
        Id = id;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
