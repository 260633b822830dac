/*
 * Holds one vehicle's data, fills it from a server JSON object through loadJson, passes it between
 * Android components as a Parcelable, and supplies the profile header through the HeaderData
 * methods. loadJson first copies the flat fields in parseJSON, then builds the driver, document,
 * tracking, device, maintenance and event entities for whichever keys are present. It also copies
 * position, course, speed and last-communication time out of the tracking info into flat fields.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. Equality
 * and hashing look only at the id.
 */
package com.brimebex.connectedcar.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.ProfileHeader;
import com.brimebex.connectedcar.entities.base.BaseEntity;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Besides the JSON fields it keeps two UI flags, selected and isChecked, which loadJson never
 * touches.
 */
public class VehicleEntity extends BaseEntity implements Parcelable, ProfileHeader.HeaderData {
    private DriverEntity driver;
    private LastTrackingInfoEntity lastTrackingInfo;
    private VehicleDeviceEntity device;
    /**
     * Stays null until loadJson finds a "Documents" array or setDocumentList is called.
     */
    private List<DocumentEntity> DocumentList;
    int id;
    private int driverId;
    String name;
    String model;
    Integer modelId;
    String make;
    Integer MakeId;
    Integer year;
    String plateNumber;
    /**
     * Raw status code as received; getStatusValue turns it into display text through
     * ConfigurationReader.
     */
    public int status;
    String imageName;
    String imageExtension;
    /**
     * Holds 1 when the JSON flag IsHotspotEnabled is true and 0 otherwise, so it can be written to
     * a Parcel as an int.
     */
    public int hotspotEnabled;
    String vehicleImageUrl;
    private List<MaintenanceEventEntity> eventList;
    /**
     * Only the value 1 counts as selected in isSelected; 0 and every other number read as not
     * selected.
     */
    private int selected = 0;
    /**
     * Holds 1 or 0, taken from the JSON boolean IgnitionStatus in parseJSON.
     */
    private int ignitionStatus;
    private TemperatureEntity temperatureEntity;
    private FuelEntity fuelEntity;
    private DTCEntity dtcEntity;
    private DashboardVehicleBatteryStatus batteryStatus;
    /**
     * Latitude and Longitude are copied from the tracking info's location during loadJson and stay
     * 0.0 when no location arrives.
     */
    private double Latitude;
    private double Longitude;
    /**
     * Not written to the Parcel, so a copy rebuilt from a Parcel always starts unchecked.
     */
    private boolean isChecked = false;
    private int speedLimit;
    /**
     * loadJson never sets this; it changes only through its setter or a Parcel.
     */
    private String vehicleStatusTime;
    private int GpsCourse;
    private int Speed;
    /**
     * Filled from the tracking info during loadJson, so it is null until a payload with
     * "LastTrackingInfo" is loaded.
     */
    private String LastCommunicationTime;
    private String Displacement;
    private Integer GearboxType;


    public VehicleEntity() {

    }


    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    /**
     * Passes the stored name through the base class's validateEmptyValue; getTitle uses this form,
     * while getNameForHistory returns the raw field.
     */
    public String getName() {
        return validateEmptyValue(name);
    }

    /**
     * Shows the localized "no vehicle found" text when the name is null or empty, so it needs a
     * Context to resolve the string.
     */
    public String getName(Context context) {
        if (TextUtils.isEmpty(name)) {
            return context.getString(R.string.Veh_Gen_lbl_no_vehicle_found);
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public Integer getMakeId() {
        return MakeId;
    }

    public void setMakeId(Integer makeId) {
        MakeId = makeId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    /**
     * The emptiness check runs before trimming, so a plate made only of spaces passes it and
     * reaches validateEmptyValue as an empty string. Only a null or empty plate gets the localized
     * "not available" text.
     */
    public String getPlateNumberValidated() {
        if (!TextUtils.isEmpty(plateNumber)) {
            return validateEmptyValue(plateNumber.trim());
        }
        return ConnectedCar.getInstance().getLocalizedString(R.string.Gen_Gen_lbl_not_available);
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setDocumentList(List<DocumentEntity> documentList) {
        DocumentList = documentList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageExtension() {
        return imageExtension;
    }

    public void setImageExtension(String imageExtension) {
        this.imageExtension = imageExtension;
    }

    public int getHotspotEnabled() {
        return hotspotEnabled;
    }

    public void setHotspotEnabled(int hotspotEnabled) {
        this.hotspotEnabled = hotspotEnabled;
    }

    public DriverEntity getDriver() {
        return driver;
    }

    public DTCEntity getDtcEntity() {
        return dtcEntity;
    }

    public void setDtcEntity(DTCEntity dtcEntity) {
        this.dtcEntity = dtcEntity;
    }

    public LastTrackingInfoEntity getLastTrackingInfo() {
        return lastTrackingInfo;
    }

    public void setLastTrackingInfo(LastTrackingInfoEntity lastTrackingInfo) {
        this.lastTrackingInfo = lastTrackingInfo;
    }

    public void setDriver(DriverEntity driver) {
        this.driver = driver;
    }

    public VehicleDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(VehicleDeviceEntity device) {
        this.device = device;
    }

    public List<DocumentEntity> getDocumentList() {
        return DocumentList;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public String getVehicleImageUrl() {
        return vehicleImageUrl;
    }

    public void setVehicleImageUrl(String vehicleImageUrl) {
        this.vehicleImageUrl = vehicleImageUrl;
    }

    public List<MaintenanceEventEntity> getEventList() {
        return eventList;
    }


    public void setEventList(List<MaintenanceEventEntity> eventList) {
        this.eventList = eventList;
    }

    public TemperatureEntity getTemperatureEntity() {
        return temperatureEntity;
    }

    public void setTemperatureEntity(TemperatureEntity temperatureEntity) {
        this.temperatureEntity = temperatureEntity;
    }

    public FuelEntity getFuelEntity() {
        return fuelEntity;
    }

    public void setFuelEntity(FuelEntity fuelEntity) {
        this.fuelEntity = fuelEntity;
    }

    /**
     * Adapts the int flag to a boolean: setSelected(1) makes this true, and setSelected(2) leaves
     * it false.
     */
    public boolean isSelected() {
        return selected == 1;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getIgnitionStatus() {
        return ignitionStatus;
    }

    public void setIgnitionStatus(int ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    public DashboardVehicleBatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(DashboardVehicleBatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Resolves the raw status code to text through ConfigurationReader, using the application
     * instance as the context.
     */
    public String getStatusValue() {
        return ConfigurationReader.getVehicleStatus(status, ConnectedCar.getInstance());
    }

    /**
     * Builds a new LatLng on each call from the flat coordinates, so a vehicle with no loaded
     * location maps to 0,0.
     */
    public LatLng getVehicleLocation() {
        return new LatLng(Latitude, Longitude);
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getVehicleStatusTime() {
        return vehicleStatusTime;
    }

    public void setVehicleStatusTime(String vehicleStatusTime) {
        this.vehicleStatusTime = vehicleStatusTime;
    }

    /**
     * Returns the name without validateEmptyValue, so callers can get null or an empty string
     * here.
     */
    public String getNameForHistory() {
        return name;
    }

    public int getGpsCourse() {
        return GpsCourse;
    }

    public void setGpsCourse(int gpsCourse) {
        GpsCourse = gpsCourse;
    }

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }


    public String getLastCommunicationTime() {
        return LastCommunicationTime;
    }

    public void setLastCommunicationTime(String lastCommunicationTime) {
        LastCommunicationTime = lastCommunicationTime;
    }

    public String getDisplacement() {
        return Displacement;
    }

    public void setDisplacement(String displacement) {
        Displacement = displacement;
    }

    public Integer getGearboxType() {
        return GearboxType;
    }

    public void setGearboxType(Integer gearboxType) {
        GearboxType = gearboxType;
    }

    /**
     * A JSON null leaves every field unchanged. parseJSON runs first so the id is already set when
     * loadEvents copies it into each event entity. Each nested entity is replaced only when its
     * key is present. Loading a second payload without "Driver" therefore keeps the driver from
     * the first load.
     */
    @Override
    public void loadJson(JsonElement json) {
        if (JsonFieldReader.isNull(json)) {
            return;
        }
        JsonObject payload = json.getAsJsonObject();
        parseJSON(payload);

        JsonObject driverPayload = JsonFieldReader.getJsonObject(payload, "Driver");
        if (driverPayload != null) {
            driver = new DriverEntity();
            driver.loadJson(driverPayload);
        }

        // A fresh list replaces any earlier one; each element is loaded by its own DocumentEntity,
        // in array order.
        JsonArray documentArray = JsonFieldReader.getArray(payload, "Documents");
        if (documentArray != null) {
            DocumentList = new ArrayList<>();
            for (JsonElement file : documentArray) {
                DocumentEntity entity = new DocumentEntity();
                entity.loadJson(file);
                DocumentList.add(entity);
            }
        }

        JsonObject lastTrackingInfoPayload = JsonFieldReader.getJsonObject(payload, "LastTrackingInfo");
        if (lastTrackingInfoPayload != null) {
            lastTrackingInfo = new LastTrackingInfoEntity();
            lastTrackingInfo.loadJson(lastTrackingInfoPayload);

            // Coordinates are copied only when the tracking info has a location. Course, speed and
            // communication time are copied whenever tracking info exists, even without a
            // location.
            if (lastTrackingInfo.getLocationEntity() != null) {
                Latitude = lastTrackingInfo.getLocationEntity().getLatitude();
                Longitude = lastTrackingInfo.getLocationEntity().getLongitude();
            }
            GpsCourse = lastTrackingInfo.getGpsCourse();
            Speed = lastTrackingInfo.getSpeed();
            LastCommunicationTime = lastTrackingInfo.getLastCommunicationTime();
        }

        JsonObject devicePayload = JsonFieldReader.getJsonObject(payload, "Device");
        if (devicePayload != null) {
            device = new VehicleDeviceEntity();
            device.loadJson(devicePayload);
        }

        // Each element becomes a MaintenanceEventEntity in array order, and a fresh list replaces
        // any earlier one.
        JsonArray maintenanceArray = JsonFieldReader.getArray(payload, "MaintenaceEvents");
        if (maintenanceArray != null) {
            eventList = new ArrayList<>();
            for (JsonElement obj : maintenanceArray) {
                MaintenanceEventEntity entity = new MaintenanceEventEntity();
                entity.loadJson(obj);
                eventList.add(entity);
            }
        }

        // Temperature, fuel, DTC and battery data sit inside this nested object rather than at the
        // top level of the payload.
        JsonObject eventsPayload = JsonFieldReader.getJsonObject(payload, "Events");
        if (eventsPayload != null) {
            loadEvents(eventsPayload);
        }

    }

    /**
     * Each event entity is created only when its key exists and its value is not JSON null.
     * It gets this vehicle's id before its own JSON is loaded.
     */
    private void loadEvents(final JsonObject payload) {
        if (payload.has("Temperature")) {
            if (!payload.get("Temperature").isJsonNull()) {
                temperatureEntity = new TemperatureEntity();
                temperatureEntity.setVehicleId(getId());
                temperatureEntity.loadJson(JsonFieldReader.getJsonObject(payload, "Temperature"));
            }
        }
        if (payload.has("Fuel")) {
            if (!payload.get("Fuel").isJsonNull()) {
                fuelEntity = new FuelEntity();
                fuelEntity.setVehicleId(getId());
                fuelEntity.loadJson(payload.getAsJsonObject("Fuel"));
            }
        }
        if (payload.has("DTC")) {
            if (!payload.get("DTC").isJsonNull()) {
                dtcEntity = new DTCEntity();
                dtcEntity.setVehicleId(getId());
                dtcEntity.loadJson(payload.getAsJsonObject("DTC"));
            }
        }

        if (payload.has("Battery")) {
            if (!payload.get("Battery").isJsonNull()) {
                batteryStatus = new DashboardVehicleBatteryStatus();
                batteryStatus.setVehicleId(getId());
                batteryStatus.loadJson(payload.getAsJsonObject("Battery"));
            }
        }
    }


    /**
     * Copies the top-level scalar keys into fields with JsonFieldReader. The two JSON booleans
     * become 1 or 0, so IsHotspotEnabled true gives hotspotEnabled 1.
     */
    private void parseJSON(JsonObject payload) {
        id = JsonFieldReader.getInt(payload, "Id");
        name = JsonFieldReader.getString(payload, "Name");
        model = JsonFieldReader.getString(payload, "Model");
        modelId = JsonFieldReader.getInt(payload, "ModelId");
        make = JsonFieldReader.getString(payload, "Make");
        MakeId = JsonFieldReader.getInt(payload, "MakeId");
        year = JsonFieldReader.getInt(payload, "Year");
        plateNumber = JsonFieldReader.getString(payload, "PlateNumber");
        status = JsonFieldReader.getInt(payload, "VehicleStatus");
        imageName = JsonFieldReader.getString(payload, "VehicleImageName");
        imageExtension = JsonFieldReader.getString(payload, "VehicleImageExtension");
        hotspotEnabled = JsonFieldReader.getBoolean(payload, "IsHotspotEnabled") ? 1 : 0;
        vehicleImageUrl = JsonFieldReader.getString(payload, "VehicleImageUrl");
        ignitionStatus = JsonFieldReader.getBoolean(payload, "IgnitionStatus") ? 1 : 0;
        speedLimit = JsonFieldReader.getInt(payload, "SpeedLimit");
        Displacement = JsonFieldReader.getString(payload, "Displacement");
        GearboxType = JsonFieldReader.getInt(payload, "GearboxType");
    }


    /**
     * Requires the exact class, so an instance of any subclass is never equal to a VehicleEntity.
     * Only ids are compared: two vehicles with id 7 and different names or positions are equal.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object == null || object.getClass() != VehicleEntity.class) {
            return false;
        }
        final VehicleEntity vehicle = (VehicleEntity) object;

        EqualsBuilder equalsHelper = new EqualsBuilder();
        equalsHelper.append(this.getId(), vehicle.getId());
        return equalsHelper.isEquals();
    }

    /**
     * Hashes only the id with seeds 17 and 37, which keeps it consistent with equals. Changing the
     * id of an instance stored in a hash set or map makes it unreachable there.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashHelper = new HashCodeBuilder(17, 37);
        hashHelper.append(this.getId());
        return hashHelper.toHashCode();
    }

    /**
     * Includes every nested entity and list through their own toString, so its output can be long
     * for a fully loaded vehicle.
     */
    @Override
    public String toString() {
        return "VehicleEntity{" +
                "driver=" + driver +
                ", lastTrackingInfo=" + lastTrackingInfo +
                ", device=" + device +
                ", DocumentList=" + DocumentList +
                ", id=" + id +
                ", driverId=" + driverId +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", modelId=" + modelId +
                ", make='" + make + '\'' +
                ", MakeId=" + MakeId +
                ", year=" + year +
                ", plateNumber='" + plateNumber + '\'' +
                ", status=" + status +
                ", imageName='" + imageName + '\'' +
                ", imageExtension='" + imageExtension + '\'' +
                ", hotspotEnabled=" + hotspotEnabled +
                ", vehicleImageUrl='" + vehicleImageUrl + '\'' +
                ", eventList=" + eventList +
                ", selected=" + selected +
                ", ignitionStatus=" + ignitionStatus +
                ", temperatureEntity=" + temperatureEntity +
                ", fuelEntity=" + fuelEntity +
                ", dtcEntity=" + dtcEntity +
                ", batteryStatus=" + batteryStatus +
                ", Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                ", isChecked=" + isChecked +
                ", speedLimit=" + speedLimit +
                ", vehicleStatusTime='" + vehicleStatusTime + '\'' +
                ", GpsCourse=" + GpsCourse +
                ", Speed=" + Speed +
                ", LastCommunicationTime='" + LastCommunicationTime + '\'' +
                ", Displacement='" + Displacement + '\'' +
                ", GearboxType=" + GearboxType +
                '}';
    }

    @Override
    public String getImageUrl() {
        return getVehicleImageUrl();
    }

    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * Joins make, model and year with spaces, and any null part prints as "null": make "M", model
     * "X" and a null year give "M X null".
     */
    @Override
    public String getSubTitle() {
        return getMake() + " " + getModel() + " " + getYear();
    }

    @Override
    public int getImagePlaceholder() {
        return R.drawable.ic_default_vehicle_image;
    }

    /**
     * Always null for a vehicle.
     */
    @Override
    public String getRole(Context context) {
        return null;
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any change must be made in both
     * methods. Displacement and GearboxType occur twice in both sequences, and the second read
     * sets the same values again. Nullable Integer fields written as 0 come back as 0, not null.
     */
    protected VehicleEntity(Parcel in) {
        driver = in.readParcelable(DriverEntity.class.getClassLoader());
        lastTrackingInfo = in.readParcelable(LastTrackingInfoEntity.class.getClassLoader());
        device = in.readParcelable(VehicleDeviceEntity.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList in writeToParcel.
        DocumentList = in.createTypedArrayList(DocumentEntity.CREATOR);
        id = in.readInt();
        name = in.readString();
        model = in.readString();
        modelId = in.readInt();
        make = in.readString();
        MakeId = in.readInt();
        Displacement = in.readString();
        GearboxType = in.readInt();
        year = in.readInt();
        plateNumber = in.readString();
        status = in.readInt();
        imageName = in.readString();
        imageExtension = in.readString();
        hotspotEnabled = in.readInt();
        vehicleImageUrl = in.readString();
        eventList = in.createTypedArrayList(MaintenanceEventEntity.CREATOR);
        selected = in.readInt();
        ignitionStatus = in.readInt();
        temperatureEntity = in.readParcelable(TemperatureEntity.class.getClassLoader());
        fuelEntity = in.readParcelable(FuelEntity.class.getClassLoader());
        dtcEntity = in.readParcelable(DTCEntity.class.getClassLoader());
        batteryStatus = in.readParcelable(DashboardVehicleBatteryStatus.class.getClassLoader());
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        speedLimit = in.readInt();
        vehicleStatusTime = in.readString();
        GpsCourse = in.readInt();
        Speed = in.readInt();
        LastCommunicationTime = in.readString();
        Displacement = in.readString();
        GearboxType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nested entities are written with writeParcelable and the lists with writeTypedList. Boxed
     * Integers that are null are written as 0 because writeInt cannot take null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(lastTrackingInfo, flags);
        dest.writeParcelable(device, flags);
        dest.writeTypedList(DocumentList);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(model);
        // A null modelId is written as 0, so the rebuilt copy holds 0 instead of null.
        dest.writeInt(modelId != null ? modelId : 0);
        dest.writeString(make);
        dest.writeInt(MakeId != null ? MakeId : 0);
        dest.writeString(Displacement);
        dest.writeInt(GearboxType != null ? GearboxType : 0);
        dest.writeInt(year != null ? year : 0);
        dest.writeString(plateNumber);
        dest.writeInt(status);
        dest.writeString(imageName);
        dest.writeString(imageExtension);
        dest.writeInt(hotspotEnabled);
        dest.writeString(vehicleImageUrl);
        dest.writeTypedList(eventList);
        dest.writeInt(selected);
        dest.writeInt(ignitionStatus);
        dest.writeParcelable(temperatureEntity, flags);
        dest.writeParcelable(fuelEntity, flags);
        dest.writeParcelable(dtcEntity, flags);
        dest.writeParcelable(batteryStatus, flags);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeInt(speedLimit);
        dest.writeString(vehicleStatusTime);
        dest.writeInt(GpsCourse);
        dest.writeInt(Speed);
        dest.writeString(LastCommunicationTime);
        dest.writeString(Displacement);
        dest.writeInt(GearboxType != null ? GearboxType : 0);
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<VehicleEntity> CREATOR = new Creator<VehicleEntity>() {
        @Override
        public VehicleEntity createFromParcel(Parcel in) {
            return new VehicleEntity(in);
        }

        @Override
        public VehicleEntity[] newArray(int size) {
            return new VehicleEntity[size];
        }
    };
}
