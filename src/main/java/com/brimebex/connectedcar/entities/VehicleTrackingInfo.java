/*
 * Holds one vehicle position sample (coordinates, ids, speed, a number, a message id and an event
 * time) and passes it between Android components as a Parcelable. Instances are filled by the
 * setters, by copying a LiveTrackingModel, or from a positional JSON array through
 * loadFromSignalRObject. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.signalR.models.LiveTrackingModel;

import com.google.gson.JsonArray;

public class VehicleTrackingInfo implements Parcelable {
    public static final Creator<VehicleTrackingInfo> CREATOR = new Creator<VehicleTrackingInfo>() {
        @Override
        public VehicleTrackingInfo createFromParcel(Parcel in) {
            return new VehicleTrackingInfo(in);
        }

        @Override
        public VehicleTrackingInfo[] newArray(int size) {
            return new VehicleTrackingInfo[size];
        }
    };
    private double latitude, longitude;
    private int number, speed, id, messageid, VehicleId;
    /**
     * Kept as the string the source supplied, without parsing.
     */
    private String EventTime;

    public VehicleTrackingInfo() {
    }

    public VehicleTrackingInfo(double latitude, double longitude, int id) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.id = id;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two doubles, four ints, the
     * string, then VehicleId. Parcel data carries no field names, so reordering either side
     * silently shifts values into the wrong fields.
     */
    protected VehicleTrackingInfo(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        number = in.readInt();
        speed = in.readInt();
        id = in.readInt();
        messageid = in.readInt();
        EventTime = in.readString();
        VehicleId = in.readInt();
    }

    /**
     * The model's vehicle id fills both id and VehicleId, and its GPS course is stored in number.
     */
    public VehicleTrackingInfo(LiveTrackingModel liveModel) {
        this.latitude = liveModel.getLatitude();
        this.longitude = liveModel.getLongitude();
        this.messageid = liveModel.getSpeed();
        this.number = liveModel.getGPSCourse();
        this.id = liveModel.getVehicleId();
        this.EventTime = liveModel.getEventTime();
        this.VehicleId = liveModel.getVehicleId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(number);
        dest.writeInt(speed);
        dest.writeInt(id);
        dest.writeInt(messageid);
        dest.writeString(EventTime);
        dest.writeInt(VehicleId);
    }

    public String getEventTime() {
        return EventTime;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMessageid() {
        return messageid;
    }

    public int getNumber() {
        return number;
    }

    public int getSpeed() {
        return speed;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    /**
     * Expects the array as [latitude, longitude, id] by position, and every other field keeps its
     * current value. For example, [1.5, 2.5, 12] sets latitude 1.5, longitude 2.5 and id 12. An
     * array with fewer than three elements makes get throw.
     */
    public void loadFromSignalRObject(JsonArray object) {
        latitude = object.get(0).getAsDouble();
        longitude = object.get(1).getAsDouble();
        id = object.get(2).getAsInt();
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    /**
     * Lists every field for logging; EventTime prints as "null" when unset.
     */
    @Override
    public String toString() {
        return "VehicleTrackingInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", id=" + id +
                ", number=" + number +
                ", speed=" + speed +
                ", messageid=" + messageid +
                ", EventTime=" + EventTime +
                ", VehicleId=" + VehicleId +
                '}';
    }
}
