/*
 * Holds the latest telemetry snapshot for one vehicle, with a nested LastLocationEntity, as a
 * RouteItem that can be filled from JSON or passed between Android components as a Parcelable.
 * loadJson copies the server's fields into the object and builds the nested location.
 * writeToParcel and the Parcel constructor must stay in lockstep, writing and reading the same
 * fields in the same order. getLastCommunicationDateTime converts the stored timestamp into a
 * display string on every call instead of caching it.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;
import d.g.a.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LastTrackingInfoEntity extends RouteItem implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel, and it calls the Parcel constructor,
     * so any new field must be handled both there and in writeToParcel.
     */
    public static final Creator<LastTrackingInfoEntity> CREATOR = new Creator<LastTrackingInfoEntity>() {
        @Override
        public LastTrackingInfoEntity createFromParcel(Parcel in) {
            return new LastTrackingInfoEntity(in);
        }

        @Override
        public LastTrackingInfoEntity[] newArray(int size) {
            return new LastTrackingInfoEntity[size];
        }
    };
    /**
     * These readings are stored exactly as received from JSON or a Parcel, with no units or ranges
     * enforced here, and any field never set stays at 0.
     */
    private int id, Temperature, Odometer, VehicleStatus, GpsCourse, Speed, DTCCount, RPM;
    private String LastCommunicationTime;
    private LastLocationEntity locationEntity;
    public boolean IsDeviceConnected;

    public LastTrackingInfoEntity() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, Temperature, Odometer, time,
     * status, location, course, speed, connection flag, DTCCount, RPM. A mismatch would shift
     * every later value.
     */
    protected LastTrackingInfoEntity(Parcel in) {
        id = in.readInt();
        Temperature = in.readInt();
        Odometer = in.readInt();
        LastCommunicationTime = in.readString();
        VehicleStatus = in.readInt();
        locationEntity = in.readParcelable(LastLocationEntity.class.getClassLoader());
        GpsCourse = in.readInt();
        Speed = in.readInt();
        // The connection flag travels as an int, so 1 gives true and any other value gives false,
        // matching the 1/0 written in writeToParcel.
        IsDeviceConnected = in.readInt() == 1 ? true : false;
        DTCCount = in.readInt();
        RPM = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getDTCCount() {
        return DTCCount;
    }

    public int getGpsCourse() {
        return GpsCourse;
    }

    public int getId() {
        return id;
    }

    // Converts the UTC server time into the device's local display format
    public String getLastCommunicationDateTime() {
        // When StringUtils.isEmpty reports no stored time, an empty string is returned without any
        // parsing.
        if (StringUtils.isEmpty(LastCommunicationTime))
            return "";
        String s;
        try {
            SimpleDateFormat sdf;
            // The input must match yyyy-MM-dd'T'HH:mm:ss and is read as UTC. For example, a time
            // part of 14:05:00 on a device whose default zone is two hours ahead shows as 04:05
            // PM, with the local day, month and two-digit year.
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date formattedDate = sdf.parse(LastCommunicationTime);

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yy hh:mm a");
            sdf1.setTimeZone(TimeZone.getDefault());
            s = sdf1.format(formattedDate);
            Logger.log("asset entity get last communicating date :" + s);
            return s;
        } catch (ParseException e) {
            s = LastCommunicationTime;
            Logger.log("asset entity get last communicating date :" + e.getMessage());

        }
        return s;
    }

    public String getLastCommunicationTime() {
        return LastCommunicationTime;
    }

    public LastLocationEntity getLocationEntity() {
        return locationEntity;
    }

    public int getOdometer() {
        return Odometer;
    }

    public int getRPM() {
        return RPM;
    }

    public int getSpeed() {
        return Speed;
    }

    public int getTemperature() {
        return Temperature;
    }

    /**
     * vehicleId is set only through setVehicleId and is neither read from JSON nor written to the
     * Parcel, so an instance rebuilt from a Parcel has 0 here.
     */
    private int vehicleId;

    public int getVehicleId() {
        return vehicleId;
    }

    public int getVehicleStatus() {
        return VehicleStatus;
    }

    public boolean isDeviceConnected() {
        return IsDeviceConnected;
    }

    @Override
    public void loadJson(JsonElement json) {
        // A null element returns early and leaves every field as it was.
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();
        id = JsonFieldReader.getInt(payload, "Id");
        Temperature = JsonFieldReader.getInt(payload, "Temperature");
        Odometer = JsonFieldReader.getInt(payload, "Odometer");
        VehicleStatus = JsonFieldReader.getInt(payload, "VehicleStatus");
        IsDeviceConnected = JsonFieldReader.getBoolean(payload, "IsDeviceConnected");
        LastCommunicationTime = JsonFieldReader.getString(payload, "LastCommunicationTime");
        GpsCourse = JsonFieldReader.getInt(payload, "GpsCourse");
        DTCCount = JsonFieldReader.getInt(payload, "DTCCount");
        RPM = JsonFieldReader.getInt(payload, "RPM");
        Speed = JsonFieldReader.getInt(payload, "Speed");
        JsonObject jsonPayload = JsonFieldReader.getJsonObject(payload, "LastLocation");
        // Without a LastLocation object, the previous locationEntity, possibly null, is kept
        // rather than cleared.
        if (jsonPayload != null) {
            locationEntity = new LastLocationEntity();
            locationEntity.loadJson(jsonPayload);
        }
    }

    public void setDTCCount(int DTCCount) {
        this.DTCCount = DTCCount;
    }

    public void setDeviceConnected(boolean deviceConnected) {
        this.IsDeviceConnected = deviceConnected;
    }

    public void setGpsCourse(int gpsCourse) {
        this.GpsCourse = gpsCourse;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastCommunicationTime(String lastCommunicationDateTime) {
        this.LastCommunicationTime = lastCommunicationDateTime;
    }

    /**
     * This replaces any existing location with a new LastLocationEntity that carries only these
     * two coordinates, so other values held by the old location are dropped.
     */
    public void setLastLocationEntity(double latitude, double longitude) {
        LastLocationEntity locationEntity = new LastLocationEntity();
        locationEntity.setLatitude(latitude);
        locationEntity.setLongitude(longitude);
        this.locationEntity = locationEntity;
    }

    public void setLocationEntity(LastLocationEntity locationEntity) {
        this.locationEntity = locationEntity;
    }

    public void setOdometer(int odometer) {
        this.Odometer = odometer;
    }

    public void setRPM(int RPM) {
        this.RPM = RPM;
    }

    public void setSpeed(int speed) {
        this.Speed = speed;

    }

    public void setTemperature(int temperature) {
        this.Temperature = temperature;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;

    }

    public void setVehicleStatus(int vehicleStatus) {
        this.VehicleStatus = vehicleStatus;
    }

    @Override
    public String toString() {
        return "LastTrackingInfoEntity{" +
                "id=" + id +
                ", Speed=" + Speed +
                ", Temperature=" + Temperature +
                ", Odometer=" + Odometer +
                ", LastCommunicationTime='" + LastCommunicationTime + '\'' +
                ", VehicleStatus=" + VehicleStatus +
                ", IsDeviceConnected=" + IsDeviceConnected +
                ", locationEntity=" + locationEntity +
                ", GpsCourse=" + GpsCourse +
                ", DTCCount=" + DTCCount +
                ", RPM=" + RPM +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(Temperature);
        dest.writeInt(Odometer);
        // The time string goes through StringUtils.nullSafe before writing, and it takes the same
        // slot that readString reads in the Parcel constructor.
        dest.writeString(StringUtils.nullSafe(LastCommunicationTime));
        dest.writeInt(VehicleStatus);
        // The nested location is written as a Parcelable, and the constructor reads it back with
        // LastLocationEntity's class loader.
        dest.writeParcelable(locationEntity, flags);
        dest.writeInt(GpsCourse);
        dest.writeInt(Speed);
        dest.writeInt(IsDeviceConnected == true ? 1 : 0);
        dest.writeInt(DTCCount);
        dest.writeInt(RPM);
    }

}
