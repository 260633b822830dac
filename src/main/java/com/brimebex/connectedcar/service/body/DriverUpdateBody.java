/*
 * Mutable holder for a driver's profile: license, phone, name, email, idle time, image payload and
 * extension, assigned vehicle, speed limit, id, and image-update, app-user and availability flags.
 * Accessors store and return values unchanged except for the vehicle id, which is kept boxed so it
 * can be absent but is exposed as an int. toString renders every field.
 */
package com.brimebex.connectedcar.service.body;

public class DriverUpdateBody {

    String LicenseNumber;
    String PhoneNumber;
    String Name;
    String Email;
    String IdleTime;
    String DriverImageStream;
    String DriverImageExtension;
    /**
     * Boxed so an absent vehicle can be represented inside the object; the explicit null is what
     * the field would default to anyway.
     */
    Integer VehicleId = null;
    int SpeedLimit;
    int Id;
    boolean IsUserImageUpdate;
    boolean IsAppUser;
    /**
     * Only this flag keeps a lowercase is prefix; its accessors are isAvailable and setAvailable.
     */
    boolean isAvailable;

    /**
     * Explicit no-argument constructor that leaves every field at its default, with VehicleId
     * null.
     */
    public DriverUpdateBody() {
    }

    public String getDriverImageExtension() {
        return DriverImageExtension;
    }

    public String getDriverImageStream() {
        return DriverImageStream;
    }

    public String getEmail() {
        return Email;
    }

    public int getId() {
        return Id;
    }

    public String getIdleTime() {
        return IdleTime;
    }

    public String getLicenseNumber() {
        return LicenseNumber;
    }

    public String getName() {
        return Name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public int getSpeedLimit() {
        return SpeedLimit;
    }

    /**
     * Maps a null VehicleId to 0, so callers can't tell an absent vehicle from vehicle 0; for
     * example, after setVehicleId((Integer) null) this returns 0 while toString prints
     * VehicleId=null.
     */
    public int getVehicleId() {
        return VehicleId == null ? 0 : VehicleId;
    }

    public boolean isAppUser() {
        return IsAppUser;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isUserImageUpdate() {
        return IsUserImageUpdate;
    }

    public void setAppUser(boolean appUser) {
        IsAppUser = appUser;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setDriverImageExtension(String driverImageExtension) {
        DriverImageExtension = driverImageExtension;
    }

    public void setDriverImageStream(String driverImageStream) {
        DriverImageStream = driverImageStream;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setIdleTime(String idleTime) {
        IdleTime = idleTime;
    }

    public void setLicenseNumber(String licenseNumber) {
        LicenseNumber = licenseNumber;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setSpeedLimit(int speedLimit) {
        SpeedLimit = speedLimit;
    }

    public void setUserImageUpdate(boolean userImageUpdate) {
        IsUserImageUpdate = userImageUpdate;
    }

    /**
     * Two overloads: an int argument picks this one and is autoboxed, while an Integer argument,
     * including null, picks the next one, which is the only way to set VehicleId back to null.
     */
    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        VehicleId = vehicleId;
    }

    @Override
    public String toString() {
        return "DriverUpdateBody{" +
                "LicenseNumber='" + LicenseNumber + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", Name='" + Name + '\'' +
                ", Email='" + Email + '\'' +
                ", IdleTime='" + IdleTime + '\'' +
                ", DriverImageStream='" + DriverImageStream + '\'' +
                ", DriverImageExtension='" + DriverImageExtension + '\'' +
                ", VehicleId=" + VehicleId +
                ", SpeedLimit=" + SpeedLimit +
                ", Id=" + Id +
                ", IsUserImageUpdate=" + IsUserImageUpdate +
                ", IsAppUser=" + IsAppUser +
                ", isAvailable=" + isAvailable +
                '}';
    }
}
