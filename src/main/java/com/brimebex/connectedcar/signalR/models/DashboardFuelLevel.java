/*
 * Carries a fuel update for the dashboard: average consumption and its unit as text, an int fuel
 * level, a minimum limit, event type, severity and an updatable flag. The two getters at the top
 * read the same fields as the average-consumption getters, only under fuel-level names.
 */
package com.brimebex.connectedcar.signalR.models;

public class DashboardFuelLevel {

    /**
     * Reads AvgFuelConsumptionUnit, so it always returns the same value as
     * getAvgFuelConsumptionUnit().
     */
    public String getFuelLevelUnit() {
        return AvgFuelConsumptionUnit;
    }

    /**
     * Returns the String AvgFuelConsumption, and the int written by setFuelLevel has no getter in
     * this class.
     */
    public String getFuelLevel() {
        return AvgFuelConsumption;
    }

    //#region Properties

    private String AvgFuelConsumption;
    private int EventType;
    private String AvgFuelConsumptionUnit;
    private int FuelLevel;
    private boolean IsUpdatable;
    /**
     * MinLimit is only stored, and nothing in this class compares a level against it.
     */
    private int MinLimit;
    private int SeverityLevel;

    //#endregion

    //#region Getters
    public String getAvgFuelConsumption() { return AvgFuelConsumption; }
    public String getAvgFuelConsumptionUnit() { return AvgFuelConsumptionUnit; }
    public int getEventType() { return EventType; }
    public int getMinLimit() { return MinLimit; }
    public int getSeverityLevel() { return SeverityLevel; }
    public boolean isUpdatable() { return IsUpdatable; }
    //#endregion

    //#region Setters
    public void setAvgFuelConsumption(String AvgFuelConsumption) { this.AvgFuelConsumption = AvgFuelConsumption; }
    public void setAvgFuelConsumptionUnit(String AvgFuelConsumptionUnit) { this.AvgFuelConsumptionUnit = AvgFuelConsumptionUnit; }
    public void setEventType(int eventType) { EventType = eventType; }
    public void setFuelLevel(int fuelLevel) { this.FuelLevel = fuelLevel; }
    public void setMinLimit(int minLimit) { MinLimit = minLimit; }
    public void setSeverityLevel(int severityLevel) { SeverityLevel = severityLevel; }
    public void setUpdatable(boolean updatable) { IsUpdatable = updatable; }
    //#endregion

    //#region Overrides
    @Override
    public String toString() {
        // Prints AvgFuelConsumption under the label FuelLevel, which matches what getFuelLevel
        // returns.
        return "DashboardFuelLevel{" +
                "FuelLevel=" + AvgFuelConsumption +
                ", FuelLevelUnit='" + AvgFuelConsumptionUnit + '\'' +
                ", MinLimit=" + MinLimit +
                ", EventType=" + EventType +
                ", SeverityLevel=" + SeverityLevel +
                ", IsUpdatable=" + IsUpdatable +
                '}';
    }
    //#endregion
}
