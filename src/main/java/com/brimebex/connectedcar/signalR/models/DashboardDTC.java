/*
 * Carries a diagnostic trouble code update for one vehicle: a count, event type, severity level
 * and an updatable flag, each read and written through plain accessors.
 */
package com.brimebex.connectedcar.signalR.models;

/**
 * getDTCCode and setDTCCode read and write the DTCCount field, so no accessor carries the DTCCount
 * name.
 */
public class DashboardDTC {

    //#region Properties
    private int DTCCount;
    private int EventType;
    private int SeverityLevel;
    private boolean IsUpdatable;
    private int VehicleId;
    //#endregion

    //#region Getters
    public int  getDTCCode() { return DTCCount; }
    public int  getEventType() { return EventType; }
    public int  getSeverityLevel() { return SeverityLevel; }
    public int getVehicleId() {return VehicleId;}
    public boolean isUpdatable() { return IsUpdatable; }
    //#endregion

    //#region Setters
    public void setDTCCode(int DTCCode) { this.DTCCount = DTCCode; }
    public void setEventType(int eventType) { EventType = eventType; }
    public void setSeverityLevel(int severityLevel) { SeverityLevel = severityLevel; }
    /**
     * The boolean pair follows the isX/setX bean form, so the IsUpdatable field is reached through
     * isUpdatable and setUpdatable.
     */
    public void setUpdatable(boolean updatable) { IsUpdatable = updatable; }
    public void setVehicleId(int vehicleId) {this.VehicleId = vehicleId;}
    //#endregion

    //#region Overrides
    @Override
    public String toString() {
        return "DashboardDTC{" +
                "DTCCount='" + DTCCount + '\'' +
                ", EventType=" + EventType +
                ", SeverityLevel=" + SeverityLevel +
                ", IsUpdatable=" + IsUpdatable +
                '}';
    }
    //#endregion

}
