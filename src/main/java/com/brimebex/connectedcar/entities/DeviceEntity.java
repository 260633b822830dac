/*
 * Describes a tracking device together with flat copies of the vehicle it is attached to. It can
 * be filled from JSON, from a VehicleDeviceEntity or from a VehicleEntity, and it can be
 * parcelled. loadJson first reads the device's own keys, then, when a nested Vehicle object
 * exists, copies that object's values into the flat vehicle fields, replacing the top-level
 * VehicleId. getVehicle builds a new DeviceVehicleEntity from those flat fields on each call, so
 * the flat fields, not the stored vehicle object, are what callers read back. Dates are cut to
 * their date part with slashes, and the hotspot flag is kept as the int 1 or 0.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.base.BaseEntity;

import d.f.a.utils.JsonFieldReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DeviceEntity extends BaseEntity implements Parcelable {

    private int id;
    private int type;
    private String url;
    private String name;
    private String serialNumber;
    private String activationCode;
    private String username;
    /**
     * Encoded as 1 for enabled and 0 for disabled. isHotspot() tests for exactly 1, while
     * getIsHotspot and IsHotspot return the raw number.
     */
    private int isHotspot = 0;
    private String password;
    /**
     * Assigned only by loadJson when a Vehicle object is present; getVehicle ignores it and builds
     * from the flat fields.
     */
    private DeviceVehicleEntity vehicle;
    /**
     * Starts at -1 until a load or setter assigns a value; setVehicle(null) uses 0 instead.
     */
    private int vehicleId = -1;
    private String vehicleName;
    private String vehicleModel;
    private String vehicleMake;
    private String vehicleYear;
    private String vehiclePlateNumber;
    private int vehicleStatus;
    private String vehicleImageURL;
    private boolean isEnabled;
    private String endDate;
    private String startDate;
    private String devicePlan;
    /**
     * Neither written to nor read from the parcel, so it is false after unparceling.
     */
    private boolean isHotSpotAvailable;
    private boolean isDTCSupported;

    public DeviceEntity() {

    }

    /**
     * Field order must match writeToParcel exactly, including vehicle between isHotspot and
     * password, and devicePlan before vehicleImageURL.
     */
    protected DeviceEntity(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        url = in.readString();
        name = in.readString();
        serialNumber = in.readString();
        activationCode = in.readString();
        username = in.readString();
        isHotspot = in.readInt();
        vehicle = in.readParcelable(DeviceVehicleEntity.class.getClassLoader());
        password = in.readString();
        vehicleId = in.readInt();
        vehicleName = in.readString();
        vehicleModel = in.readString();
        vehicleMake = in.readString();
        vehicleYear = in.readString();
        vehiclePlateNumber = in.readString();
        vehicleStatus = in.readInt();
        devicePlan = in.readString();
        vehicleImageURL = in.readString();
        isEnabled = in.readByte() != 0;
        endDate = in.readString();
        startDate = in.readString();
        isDTCSupported = in.readByte() != 0;
    }

    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    public int IsHotspot() {
        return isHotspot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActivationCode() {
        return activationCode;
    }

    /**
     * Falls back to the localized default device name when name is null or empty, so callers
     * always get display text.
     */
    public String getDeviceName(Context context) {
        if (TextUtils.isEmpty(name))
            return context.getString(R.string.Dev_AdDev_lbl_device_default_name);
        else
            return this.name;
    }

    public String getDevicePlan() {
        return devicePlan;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public int getIsHotspot() {
        return isHotspot;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns a new object on every call, so edits to it do not change this entity. It copies id,
     * name, model, make, plate number, status, year and image URL from the flat fields.
     */
    public DeviceVehicleEntity getVehicle() {
        DeviceVehicleEntity vehicle = new DeviceVehicleEntity();
        vehicle.setId(vehicleId);
        vehicle.setName(vehicleName);
        vehicle.setModel(vehicleModel);
        vehicle.setMake(vehicleMake);
        vehicle.setPlateNumber(vehiclePlateNumber);
        vehicle.setStatus(vehicleStatus);
        vehicle.setYear(vehicleYear);
        vehicle.setImageURL(vehicleImageURL);
        return vehicle;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleImageURL() {
        return vehicleImageURL;
    }

    public String getVehicleMake() {
        return vehicleMake;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehiclePlateNumber() {
        return vehiclePlateNumber;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isHotSpotAvailable() {
        return isHotSpotAvailable;
    }

    public boolean isDTCSupported() {
        return isDTCSupported;
    }

    /**
     * True only for the value 1; after setIsHotspot(2) this returns false while getIsHotspot
     * returns 2.
     */
    public boolean isHotspot() {
        return isHotspot == 1;
    }

    /**
     * Overwrites the device's own fields from top-level keys. The vehicleId read here is
     * provisional, because loadJson replaces it when a nested Vehicle exists.
     */
    private void parseJSON(JsonObject payload) {
        this.id = JsonFieldReader.getInt(payload, "Id");
        this.vehicleId = JsonFieldReader.getInt(payload, "VehicleId");
        this.type = JsonFieldReader.getInt(payload, "Type");
        // The boolean key is stored in the 1 or 0 encoding used by isHotspot().
        this.isHotspot = JsonFieldReader.getBoolean(payload, "IsHotSpotEnabled") ? 1 : 0;
        this.username = JsonFieldReader.getString(payload, "Username");
        this.name = JsonFieldReader.getString(payload, "Name");
        this.serialNumber = JsonFieldReader.getString(payload, "SerialNumber");
        this.activationCode = JsonFieldReader.getString(payload, "ActivationCode");
        this.password = JsonFieldReader.getString(payload, "Password");
        // url takes the top-level VehicleImageUrl key, and is kept apart from vehicleImageURL,
        // which only the nested vehicle or setters fill.
        this.url = JsonFieldReader.getString(payload, "VehicleImageUrl");
        this.isEnabled = JsonFieldReader.getBoolean(payload, "IsEnabled");
        // The numeric plan is stored as text, so 3 becomes "3".
        this.devicePlan = String.valueOf(JsonFieldReader.getInt(payload, "DevicePlan"));
        String endDate = JsonFieldReader.getString(payload, "EndDate");
        String startDate = JsonFieldReader.getString(payload, "StartDate");
        this.isHotSpotAvailable = JsonFieldReader.getBoolean(payload, "IsHotSpotAvailable");
        this.isDTCSupported = JsonFieldReader.getBoolean(payload, "IsDTCSupported");
        // Keeps the text before the first "T" and swaps dashes for slashes, so a value shaped
        // yyyy-MM-ddTHH:mm:ss becomes yyyy/MM/dd. Text without "T" only has its dashes swapped,
        // and a null value leaves the previous field untouched.
        if (endDate != null)
            this.endDate = endDate.split("T")[0].replace("-", "/");
        if (startDate != null)
            this.startDate = startDate.split("T")[0].replace("-", "/");
    }

    /**
     * Copies only serial number, activation code, id and name; every other field keeps its current
     * value.
     */
    public void loadFromEntity(VehicleDeviceEntity vehicleDeviceEntity) {
        this.serialNumber = vehicleDeviceEntity.getSerialNumber();
        this.activationCode = vehicleDeviceEntity.getActivationCode();
        this.id = vehicleDeviceEntity.getId();
        this.name = vehicleDeviceEntity.getName();
    }

    @Override
    public void loadJson(JsonElement json) {
        // A missing payload returns before parseJSON, so no field changes.
        if (JsonFieldReader.isMissing(json))
            return;

        JsonObject payload = json.getAsJsonObject();

        parseJSON(payload);

        // When this nested object exists, its id replaces the vehicleId that parseJSON read from
        // VehicleId.
        JsonObject vehiclePayload = JsonFieldReader.getOptionalPayload(payload, "Vehicle");
        // Without a Vehicle object, the flat vehicle fields other than vehicleId and the stored
        // vehicle keep their previous values.
        if (vehiclePayload != null) {
            vehicle = new DeviceVehicleEntity();
            vehicle.loadJson(vehiclePayload);
            this.vehicleId = vehicle.getId();
            this.vehicleName = vehicle.getName();
            this.vehicleModel = vehicle.getModel();
            this.vehicleMake = vehicle.getMake();
            this.vehicleYear = vehicle.getYear();
            this.vehiclePlateNumber = vehicle.getPlateNumber();
            this.vehicleStatus = vehicle.getStatus();
            this.vehicleImageURL = vehicle.getImageURL();
        }
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setDevicePlan(String devicePlan) {
        this.devicePlan = devicePlan;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHotSpotAvailable(boolean hotSpotAvailable) {
        this.isHotSpotAvailable = hotSpotAvailable;
    }

    public void setDTCSupported(boolean DTCSupported) {
        this.isDTCSupported = DTCSupported;
    }

    /**
     * Maps the boolean onto the 1 or 0 encoding that isHotspot() checks.
     */
    public void setHotspot(boolean hotspot) {
        isHotspot = hotspot ? 1 : 0 ;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accepts any int; only 1 reads as enabled through isHotspot().
     */
    public void setIsHotspot(int isHotspot) {
        this.isHotspot = isHotspot;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Fills only the flat fields and leaves the stored vehicle object alone. A null argument
     * resets the text fields to empty strings, vehicleId to 0 and vehicleStatus to -1; otherwise
     * the year is turned into text with String.valueOf.
     */
    public void setVehicle(VehicleEntity vehicleEntity) {
        if (vehicleEntity == null) {
            vehicleId = 0;
            vehicleName = "";
            vehicleModel = "";
            vehicleMake = "";
            vehicleYear = "";
            vehiclePlateNumber = "";
            vehicleStatus = -1;
            vehicleImageURL = "";
        } else {
            vehicleId = vehicleEntity.getId();
            vehicleName = vehicleEntity.getName();
            vehicleModel = vehicleEntity.getModel();
            vehicleMake = vehicleEntity.getMake();
            vehiclePlateNumber = vehicleEntity.getPlateNumber();
            vehicleStatus = vehicleEntity.getStatus();
            vehicleYear = String.valueOf(vehicleEntity.getYear());
            vehicleImageURL = vehicleEntity.getImageUrl();
        }
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleImageURL(String vehicleImageURL) {
        this.vehicleImageURL = vehicleImageURL;
    }

    public void setVehicleMake(String vehicleMake) {
        this.vehicleMake = vehicleMake;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setVehiclePlateNumber(String vehiclePlateNumber) {
        this.vehiclePlateNumber = vehiclePlateNumber;
    }

    public void setVehicleStatus(int vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    @Override
    public String toString() {
        return "DeviceEntity{" +
                "id=" + id +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", activationCode='" + activationCode + '\'' +
                ", username='" + username + '\'' +
                ", isHotspot=" + isHotspot +
                ", password='" + password + '\'' +
                ", vehicle=" + vehicle +
                ", vehicleId=" + vehicleId +
                ", vehicleName='" + vehicleName + '\'' +
                ", vehicleModel='" + vehicleModel + '\'' +
                ", vehicleMake='" + vehicleMake + '\'' +
                ", vehicleYear='" + vehicleYear + '\'' +
                ", vehiclePlateNumber='" + vehiclePlateNumber + '\'' +
                ", vehicleStatus=" + vehicleStatus +
                ", vehicleImageURL='" + vehicleImageURL + '\'' +
                ", isEnabled=" + isEnabled +
                ", endDate='" + endDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", devicePlan='" + devicePlan + '\'' +
                '}';
    }

    /**
     * The write order must mirror the parcel constructor; isHotSpotAvailable is not part of it,
     * and isEnabled and isDTCSupported go as one byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(serialNumber);
        dest.writeString(activationCode);
        dest.writeString(username);
        dest.writeInt(isHotspot);
        dest.writeParcelable(vehicle, flags);
        dest.writeString(password);
        dest.writeInt(vehicleId);
        dest.writeString(vehicleName);
        dest.writeString(vehicleModel);
        dest.writeString(vehicleMake);
        dest.writeString(vehicleYear);
        dest.writeString(vehiclePlateNumber);
        dest.writeInt(vehicleStatus);
        dest.writeString(devicePlan);
        dest.writeString(vehicleImageURL);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeString(endDate);
        dest.writeString(startDate);
        dest.writeByte((byte) (isDTCSupported ? 1 : 0));
    }
}
