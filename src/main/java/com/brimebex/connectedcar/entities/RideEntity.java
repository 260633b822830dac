package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.DateFormatter;
import d.f.a.utils.JsonFieldReader;

import java.util.Date;

/**
 * Model for Ride.
 */

public class RideEntity extends RouteItem implements Parcelable {
    public static final Parcelable.Creator<RideEntity> CREATOR = new Parcelable.Creator<RideEntity>() {
        @Override
        public RideEntity createFromParcel(Parcel source) {
            return new RideEntity(source);
        }

        @Override
        public RideEntity[] newArray(int size) {
            return new RideEntity[size];
        }
    };
    /**
     * Date string format for ride when created group via dates.
     */
    private final String RIDE_GROUP_DATE_FORMAT = "EEEE dd, yyyy";
    /**
     * Ride identifier.
     */
    private int id;
    /**
     * Ride title.
     */
    private String rideTitle;
    /**
     * Driver name which has performed this ride.
     */
    private String driver;
    /**
     * Ride timestamp for which ride was performed.
     */
    private Date timestamp;
    /**
     * Whether the vehicle is connected or not.
     */
    private boolean isConnected;

    /**
     * Default constructor.
     */
    public RideEntity() {
        super();
    }

    /**
     * Simple constructor defining ride title, driver and timestamp.
     *
     * @param rideTitle Ride title.
     * @param driver    Driver name which has performed this ride.
     * @param timestamp Ride timestamp for which ride was performed.
     */
    public RideEntity(String rideTitle, String driver, Date timestamp) {
        super();
        this.rideTitle = rideTitle;
        this.driver = driver;
        this.timestamp = timestamp;
    }

    /**
     * Basic copy constructor. This constructor copies the values from another Ride object.
     *
     * @param ride Another ride object.
     */
    public RideEntity(RideEntity ride) {
        // Copies only title, driver and timestamp; id stays 0 and isConnected stays false.
        super();
        rideTitle = ride.getRideTitle();
        driver = ride.getDriver();
        timestamp = ride.getTimestamp();
    }

    /**
     * Parcelable protected constructor to read Ride object from parcel.
     *
     * @param in Source parcel.
     */
    protected RideEntity(Parcel in) {
        // Reads must stay in the same order as writeToParcel; id and isConnected keep their
        // defaults after unparcelling.
        super();
        this.rideTitle = in.readString();
        this.driver = in.readString();

        long tmpTimestamp = in.readLong();
        this.timestamp = tmpTimestamp == -1 ? null : new Date(tmpTimestamp);
    }

    /**
     * Get ride identifier.
     */
    public int getId() {
        return id;
    }

    /**
     * Get ride title for this ride.
     *
     * @return Ride title.
     */
    public String getRideTitle() {
        return rideTitle;
    }

    /**
     * Get driver name for this ride.
     *
     * @return Driver name.
     */
    public String getDriver() {
        return driver;
    }

    /**
     * Get timestamp in format provided as parameter.
     *
     * @param format Format in which timestamp is needed; "EEEE dd, yyyy" if null.
     * @return Timestamp as per format in string.
     */
    public String getFormattedTimestamp(String format) {
        // A null format falls back to the group date pattern.
        if (format == null)
            format = RIDE_GROUP_DATE_FORMAT;
        return DateFormatter.format(timestamp, format);
    }

    /**
     * Get timestamp for this ride.
     *
     * @return Timestamp in {@link Date} object format.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public void loadJson(JsonElement node) {
        // A null node leaves every field unchanged.
        if (JsonFieldReader.isNull(node))
            return;
        node.getAsJsonObject();
    }

    /**
     * Get isConnected for this ride.
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Set isConnected available/not available for this ride.
     */
    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // Equality holds only for objects whose class is exactly RideEntity, so subclass instances
        // are never equal to one; equal rides are those with the same id.
        if (obj == null || obj.getClass() != RideEntity.class) {
        } else {
            isEqual = ((RideEntity) obj).getId() == getId();
        }
        return isEqual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order title, driver, timestamp, and the Parcel constructor
        // reads them back in that same order; id and isConnected are not written.
        dest.writeString(this.rideTitle);
        dest.writeString(this.driver);
        // A null timestamp is written as -1 and read back as null, so a Date of exactly -1 ms
        // since the epoch would also come back as null.
        dest.writeLong(this.timestamp != null ? this.timestamp.getTime() : -1);
    }
}
