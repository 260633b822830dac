/*
 * Holds a driver id, a zone id and an assign flag, with the fields named DriverId, ZoneId and
 * IsAssign in capitalized form.
 */
package com.brimebex.connectedcar.entities;

public class AssignZoneBody {
    int DriverId;

    public int getDriverId() {
        return DriverId;
    }

    public void setDriverId(int driverId) {
        DriverId = driverId;
    }

    public int getZoneId() {
        return ZoneId;
    }

    public void setZoneId(int zoneId) {
        ZoneId = zoneId;
    }

    public boolean isAssign() {
        return IsAssign;
    }

    public void setAssign(boolean assign) {
        IsAssign = assign;
    }

    int ZoneId;
    boolean IsAssign;
}
