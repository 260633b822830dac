/*
 * Describes one driver trip with ids, distance in meters, duration in seconds, start and end times
 * as text, and start and end coordinates, and carries it between Android components as a
 * Parcelable. The two GeoCoordinate values are written as nested parcelables, so restoring a
 * DriverResponse also runs GeoCoordinate.CREATOR for each location.
 */
package com.brimebex.connectedcar.signalR.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SignalR model describing a driver's trip: distance, duration, start and end.
 */
public class DriverResponse extends BaseSignalRModel implements Parcelable {

    //#region Properties
    private int Id;
    private int UserId;
    private int DriverId;
    /**
     * Distance and duration are plain ints, and this class does no unit conversion on them.
     */
    private int DistanceMeters;
    private int DurationSeconds;
    /**
     * The times stay as the text received and are never parsed here, so any format check is left
     * to whoever reads them.
     */
    private String StartTime;
    private String EndTime;
    private GeoCoordinate StartLocation;
    private GeoCoordinate EndLocation;
    //#endregion

    //#region Constructors
    public DriverResponse() { }

    /**
     * Reads five ints, two strings and two parcelables in the exact order writeToParcel writes
     * them; any mismatch shifts all later reads.
     */
    protected DriverResponse(Parcel in) {
        this.Id = in.readInt();
        this.UserId = in.readInt();
        this.DriverId = in.readInt();
        this.DistanceMeters = in.readInt();
        this.DurationSeconds = in.readInt();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        // The GeoCoordinate class loader lets readParcelable resolve GeoCoordinate.CREATOR. A null
        // location written by writeParcelable comes back as null.
        this.StartLocation = in.readParcelable(GeoCoordinate.class.getClassLoader());
        this.EndLocation = in.readParcelable(GeoCoordinate.class.getClassLoader());
    }
    //#endregion

    //#region Getters
    public int getDistanceMeters() {
        return DistanceMeters;
    }

    public int getDriverId() {
        return DriverId;
    }

    public int getDurationSeconds() {
        return DurationSeconds;
    }

    public GeoCoordinate getEndLocation() {
        return EndLocation;
    }

    public String getEndTime() {
        return EndTime;
    }

    public int getId() {
        return Id;
    }

    public GeoCoordinate getStartLocation() {
        return StartLocation;
    }

    public String getStartTime() {
        return StartTime;
    }

    public int getUserId() {
        return UserId;
    }
    //#endregion

    //#region Setters
    public void setDistanceMeters(int distanceMeters) {
        this.DistanceMeters = distanceMeters;
    }

    public void setDriverId(int driverId) {
        this.DriverId = driverId;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.DurationSeconds = durationSeconds;
    }

    public void setEndLocation(GeoCoordinate endLocation) {
        this.EndLocation = endLocation;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public void setStartLocation(GeoCoordinate startLocation) {
        this.StartLocation = startLocation;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }
    //#endregion

    //#region Parcelable Implementations
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(UserId);
        dest.writeInt(DriverId);
        dest.writeInt(DistanceMeters);
        dest.writeInt(DurationSeconds);
        dest.writeString(StartTime);
        dest.writeString(EndTime);
        // writeParcelable records the class name before the coordinate's own fields, and
        // readParcelable uses that name to choose the creator.
        dest.writeParcelable(StartLocation,flags);
        dest.writeParcelable(EndLocation,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR, so it must stay public, static and final.
     */
    public static final Creator<DriverResponse> CREATOR = new Creator<DriverResponse>() {
        @Override
        public DriverResponse createFromParcel(Parcel in) {
            return new DriverResponse(in);
        }

        @Override
        public DriverResponse[] newArray(int size) {
            return new DriverResponse[size];
        }
    };
    //#endregion
}
