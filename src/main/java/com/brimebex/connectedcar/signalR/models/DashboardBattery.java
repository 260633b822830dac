/*
 * Holds one battery reading for the dashboard as plain mutable fields: voltage and its unit, a
 * status code, an event type, a counter, and the device and vehicle ids.
 * DashboardVehicleBatteryStatus can be built from it, and that constructor copies status, voltage,
 * unit, vehicle id and event type but not Counter or DeviceId.
 */
package com.brimebex.connectedcar.signalR.models;

/**
 * Once BatteryStatus is copied into DashboardVehicleBatteryStatus, only the value 2 makes
 * isCritical return true.
 */
public class DashboardBattery {

    //#region Properties
    private int      BatteryStatus;
    private String   BatteryUnit;
    private double     BatteryVolt;
    private int      Counter;
    private int    DeviceId;
    /**
     * Kept as an int here, but the copying constructor stores it as text, so 4 becomes "4".
     */
    private int    EventType;
    private int      VehicleId;
    //#endregion

    //#region Getters
    public int      getBatteryStatus() {return BatteryStatus;}
    public String   getBatteryUnit() {return BatteryUnit;}
    public double   getBatteryVolt() {return BatteryVolt;}
    public int      getCounter() { return Counter; }
    public int    getDeviceId() { return DeviceId;    }
    public int    getEventType() { return EventType; }
    public int      getVehicleId() { return VehicleId;  }
    //#endregion

    //#region Setters
    public void setBatteryStatus(int status) {BatteryStatus = status;}
    public void setBatteryUnit(String unit) {BatteryUnit = unit;}
    public void setBatteryVolt(double volt) {BatteryVolt = volt;}
    public void setCounter(int counter) {Counter = counter;}
    public void setDeviceId(int deviceId) {
        DeviceId = deviceId;
    }
    public void setEventType(int eventType) {EventType = eventType;}
    public void setVehicleId(int vehicleId) {VehicleId = vehicleId;}
    //#endregion

    //#region Overrides
    @Override
    public String toString() {
        return "DashboardBattery{" +
                ", BatteryVolt=" + BatteryVolt +
                ", BatteryUnit='" + BatteryUnit + '\'' +
                ", EventType='" + EventType + '\'' +
                ", BatteryStatus=" + BatteryStatus +
                ", SeverityLevel=" + Counter +
                ", vehicleId=" + VehicleId +
                '}';
    }
    //#endregion
}
