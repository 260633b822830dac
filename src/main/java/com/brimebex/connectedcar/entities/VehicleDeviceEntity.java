/*
 * Holds one vehicle device record that loadJson fills from a JSON object and that moves between
 * Android components as a Parcelable. loadJson always sets the identity, DTC, IMEI, SIM, status
 * and version fields. It leaves the credential, hotspot, enabled, date and plan fields unchanged
 * when their keys are missing, so calling it again on a filled instance merges data rather than
 * replacing it. writeToParcel and the Parcel constructor share one field order and carry each
 * boolean as an int, 1 for true and 0 for false.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

public class VehicleDeviceEntity extends RouteItem implements Parcelable {

    /**
     * Set on every loadJson call from the keys Name, SerialNumber, Type, ActivationCode and Id.
     */
    String Name;
    String SerialNumber;
    int Type;
    String ActivationCode;
    int Id;

    private String password;
    private String username;

    /**
     * loadJson overwrites these only when the matching key is present; otherwise they keep their
     * earlier value, which is false or null on a new instance.
     */
    private boolean IsHotSpotEnabled;
    private boolean IsHotSpotAvailable;
    private boolean IsEnabled;
    private String StartDate;
    private String EndDate;
    private String DevicePlan;
    /**
     * Assigned on every loadJson call, whether or not the key is present.
     */
    private boolean IsDTCSupported;
    private String IMEI;
    private String SIMIMSI;
    private int STCServiceStatus;
    private String APKVersion;

    public VehicleDeviceEntity() {
    }

    /**
     * Reads in the order writeToParcel writes, and each boolean comes back true only for the int
     * 1.
     */
    protected VehicleDeviceEntity(Parcel in) {
        Name = in.readString();
        SerialNumber = in.readString();
        Type = in.readInt();
        ActivationCode = in.readString();
        Id = in.readInt();
        password = in.readString();
        username = in.readString();
        IsHotSpotEnabled = in.readInt() == 1;
        IsHotSpotAvailable = in.readInt() == 1;
        IsEnabled = in.readInt() == 1;
        StartDate = in.readString();
        EndDate = in.readString();
        DevicePlan = in.readString();
        IsDTCSupported = in.readInt() == 1;
        IMEI = in.readString();
        SIMIMSI = in.readString();
        STCServiceStatus = in.readInt();
        APKVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAPKVersion() {
        return APKVersion;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    /**
     * Returns the same field as isDTCSupported; the hotspot and enabled flags also have both
     * getter forms reading one field each.
     */
    public boolean getDTCSupported() {
        return IsDTCSupported;
    }

    public String getDevicePlan() {
        return DevicePlan;
    }

    public boolean getEnabled() {
        return IsEnabled;
    }

    public String getEndDate() {
        return EndDate;
    }

    public boolean getHotSpotAvailable() {
        return IsHotSpotAvailable;
    }

    public boolean getHotSpotEnabled() {
        return IsHotSpotEnabled;
    }

    public String getIMEI() {
        return IMEI;
    }

    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getPassword() {
        return password;
    }

    public String getSIMIMSI() {
        return SIMIMSI;
    }

    public int getSTCServiceStatus() {
        return STCServiceStatus;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getStartDate() {
        return StartDate;
    }

    public int getType() {
        return Type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isDTCSupported() {
        return IsDTCSupported;
    }

    public boolean isEnabled() {
        return IsEnabled;
    }

    public boolean isHotSpotAvailable() {
        return IsHotSpotAvailable;
    }

    public boolean isHotSpotEnabled() {
        return IsHotSpotEnabled;
    }

    @Override
    public void loadJson(JsonElement jsonElement) {
        // Returns early when JsonFieldReader.isNull reports the element as null, leaving every
        // field as it was.
        if (JsonFieldReader.isNull(jsonElement)) return;
        JsonObject json = jsonElement.getAsJsonObject();

        this.Name = JsonFieldReader.getString(json, "Name");
        this.ActivationCode = JsonFieldReader.getString(json, "ActivationCode");
        this.SerialNumber = JsonFieldReader.getString(json, "SerialNumber");
        this.Id = JsonFieldReader.getInt(json, "Id");
        this.Type = JsonFieldReader.getInt(json, "Type");
        // Takes the credentials only as a pair: if either Username or Password is missing, both
        // keep their previous values.
        if (json.has("Username") && json.has("Password")) {
            this.username = JsonFieldReader.getString(json, "Username");
            this.password = JsonFieldReader.getString(json, "Password");
        }

        // Each of these keys is optional, and a missing one keeps the field's existing value
        // instead of resetting it.
        if (json.has("IsHotSpotEnabled"))
            this.IsHotSpotEnabled = JsonFieldReader.getBoolean(json, "IsHotSpotEnabled");
        if (json.has("IsHotSpotAvailable"))
            this.IsHotSpotAvailable = JsonFieldReader.getBoolean(json, "IsHotSpotAvailable");
        if (json.has("IsEnabled")) this.IsEnabled = JsonFieldReader.getBoolean(json, "IsEnabled");
        if (json.has("StartDate")) this.StartDate = JsonFieldReader.getString(json, "StartDate");
        if (json.has("EndDate")) this.EndDate = JsonFieldReader.getString(json, "EndDate");
        if (json.has("DevicePlan")) this.DevicePlan = JsonFieldReader.getString(json, "DevicePlan");
        // Reads these keys without a has check, so each call assigns whatever JsonFieldReader
        // returns for them, whether the key is present or not.
        this.IsDTCSupported = JsonFieldReader.getBoolean(json, "IsDTCSupported");
        this.IMEI = JsonFieldReader.getString(json, "IMEI");
        this.SIMIMSI = JsonFieldReader.getString(json, "SIMIMSI");
        this.STCServiceStatus = JsonFieldReader.getInt(json, "STCServiceStatus");
        this.APKVersion = JsonFieldReader.getString(json, "APKVersion");
    }

    public void setAPKVersion(String APKVersion) {
        this.APKVersion = APKVersion;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public void setDTCSupported(boolean DTCSupported) {
        IsDTCSupported = DTCSupported;
    }

    public void setDevicePlan(String devicePlan) {
        DevicePlan = devicePlan;
    }

    public void setEnabled(boolean enabled) {
        IsEnabled = enabled;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setHotSpotAvailable(boolean hotSpotAvailable) {
        IsHotSpotAvailable = hotSpotAvailable;
    }

    public void setHotSpotEnabled(boolean hotSpotEnabled) {
        IsHotSpotEnabled = hotSpotEnabled;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSIMIMSI(String SIMIMSI) {
        this.SIMIMSI = SIMIMSI;
    }

    public void setSTCServiceStatus(int STCServiceStatus) {
        this.STCServiceStatus = STCServiceStatus;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    @Override
    public String toString() {
        // Lists every field in declaration order; DevicePlan is printed without the quotes used
        // for the other strings.
        return "VehicleDeviceEntity{" +
                "Name='" + Name + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", Type=" + Type +
                ", ActivationCode='" + ActivationCode + '\'' +
                ", Id=" + Id +
                ", password='" + password + '\'' +
                ", username='" + username + '\'' +
                ", IsHotSpotEnabled=" + IsHotSpotEnabled +
                ", IsHotSpotAvailable=" + IsHotSpotAvailable +
                ", IsEnabled=" + IsEnabled +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", DevicePlan=" + DevicePlan +
                ", IsDTCSupported=" + IsDTCSupported +
                ", IMEI='" + IMEI + '\'' +
                ", SIMIMSI='" + SIMIMSI + '\'' +
                ", STCServiceStatus=" + STCServiceStatus +
                ", APKVersion='" + APKVersion + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeps the order the Parcel constructor reads in, and writes booleans as 1 or 0 because
        // the constructor compares with 1.
        dest.writeString(Name);
        dest.writeString(SerialNumber);
        dest.writeInt(Type);
        dest.writeString(ActivationCode);
        dest.writeInt(Id);
        dest.writeString(password);
        dest.writeString(username);
        dest.writeInt(IsHotSpotEnabled ? 1 : 0);
        dest.writeInt(IsHotSpotAvailable ? 1 : 0);
        dest.writeInt(IsEnabled ? 1 : 0);
        dest.writeString(StartDate);
        dest.writeString(EndDate);
        dest.writeString(DevicePlan);
        dest.writeInt(IsDTCSupported ? 1 : 0);
        dest.writeString(IMEI);
        dest.writeString(SIMIMSI);
        dest.writeInt(STCServiceStatus);
        dest.writeString(APKVersion);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<VehicleDeviceEntity> CREATOR = new Creator<VehicleDeviceEntity>() {
        @Override
        public VehicleDeviceEntity createFromParcel(Parcel in) {
            return new VehicleDeviceEntity(in);
        }

        @Override
        public VehicleDeviceEntity[] newArray(int size) {
            return new VehicleDeviceEntity[size];
        }
    };
}
