/*
 * Holds one live-tracking sample for a vehicle: speed, engine RPM, GPS course, position, the
 * reporting device, the driver and customer identifiers, and two timestamps kept as text. It is a
 * plain mutable holder with no parcel support and no base class. toString prints all eighteen
 * fields.
 */
package com.brimebex.connectedcar.signalR.models;

public class LiveTrackingModel {

    //#region Properties
    private int Speed;
    private int RPM;
    private int GPSCourse;
    private int Id;
    /**
     * CustomerId is text while the other ids are ints, so comparisons on it need equals rather
     * than ==.
     */
    private String CustomerId;
    private int DeviceId;
    private String DeviceName;
    private String ServiceProvider;
    private int VehicleId;
    private String VehicleName;
    private int DriverId;
    private String DriverName;
    private String DeviceImei;
    /**
     * Both times are kept as the received text and are not parsed or compared here, so ordering
     * EventTime against AEPReceivedTime requires the caller to parse them.
     */
    private String EventTime;
    private String AEPReceivedTime;
    /**
     * Position is two separate doubles, not a GeoCoordinate, so building a GeoCoordinate requires
     * calling setLatitude and setLongitude with these getters' values.
     */
    private double Latitude;
    private double Longitude;
    /**
     * Counter is stored as given, and nothing in this class increments it.
     */
    private int Counter;
    //#endregion

    //#region Getters
    public String getAEPReceivedTime() { return AEPReceivedTime; }
    public int getCounter() { return Counter; }

    public String getCustomerId() { return CustomerId; }
    public int getDeviceId() { return DeviceId; }
    public String getDeviceImei() {return this.DeviceImei;}
    public String getDeviceName() { return DeviceName; }
    public int getDriverId() { return DriverId; }
    public String getDriverName() { return DriverName; }
    public String getEventTime() { return EventTime; }
    public int getGPSCourse() { return GPSCourse; }
    public int getId() { return Id; }
    public double getLatitude() { return Latitude; }
    public double getLongitude() { return Longitude; }
    public int getRPM() { return RPM; }

    public String getServiceProvider() { return ServiceProvider; }
    public int getSpeed() { return Speed; }
    public int getVehicleId() { return VehicleId; }
    public String getVehicleName() { return VehicleName; }
    //#endregion

    //#region Setters
    public void setAEPReceivedTime(String AEPReceivedTime) { this.AEPReceivedTime = AEPReceivedTime; }
    public void setCounter(int counter) { Counter = counter; }
    public void setCustomerId(String customerId) { CustomerId = customerId; }
    public void setDeviceId(int deviceId) { DeviceId = deviceId; }
    public void setDeviceImei(String deviceImei) {this.DeviceImei = deviceImei;}
    public void setDeviceName(String deviceName) { DeviceName = deviceName; }
    public void setDriverId(int driverId) { DriverId = driverId; }
    public void setDriverName(String driverName) { DriverName = driverName; }
    public void setEventTime(String eventTime) { EventTime = eventTime; }
    /**
     * Where the parameter has the field's exact name, as here, this. is needed; setters whose
     * parameters are cased differently assign the field directly.
     */
    public void setGPSCourse(int GPSCourse) { this.GPSCourse = GPSCourse; }
    public void setId(int id) { Id = id; }
    public void setLatitude(double latitude) { Latitude = latitude; }
    public void setLongitude(double longitude) { Longitude = longitude; }
    public void setRPM(int RPM) { this.RPM = RPM; }
    public void setServiceProvider(String ServiceProvider) { this.ServiceProvider = ServiceProvider; }
    public void setSpeed(int speed) { Speed = speed; }
    public void setVehicleId(int vehicleId) { VehicleId = vehicleId; }
    public void setVehicleName(String vehicleName) { VehicleName = vehicleName; }
    //#endregion

    //#region Overrides
    @Override
    public String toString() {
        // Strings print inside single quotes and numbers print bare. A null DriverName prints as
        // DriverName='null', and a latitude of 52.5 prints as Latitude=52.5.
        return "LiveTrackingModel{" +
                "Speed=" + Speed +
                ", RPM=" + RPM +
                ", GPSCourse=" + GPSCourse +
                ", Id=" + Id +
                ", CustomerId='" + CustomerId + '\'' +
                ", DeviceId=" + DeviceId +
                ", DeviceName='" + DeviceName + '\'' +
                ", ServiceProvider='" + ServiceProvider + '\'' +
                ", VehicleId=" + VehicleId +
                ", VehicleName='" + VehicleName + '\'' +
                ", DriverId=" + DriverId +
                ", DriverName='" + DriverName + '\'' +
                ", DeviceImei='" + DeviceImei + '\'' +
                ", EventTime='" + EventTime + '\'' +
                ", AEPReceivedTime='" + AEPReceivedTime + '\'' +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", Counter=" + Counter +
                '}';
    }
    //#endregion

}
