/*
 * Holds a latitude and longitude pair as doubles and carries it through a Parcel, written and read
 * as two doubles in that order. DriverResponse embeds two of these as nested parcelables for a
 * trip's start and end.
 */
package com.brimebex.connectedcar.signalR.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoCoordinate implements Parcelable {

    //#region Properties
    private double     Latitude;
    private double     Longitude;
    //#endregion

    //#region Constructors
    public GeoCoordinate() {}

    /**
     * Latitude must be read first to match writeToParcel; swapping either side would exchange the
     * two coordinates without raising any error.
     */
    protected GeoCoordinate(Parcel in) {
        this.Latitude = in.readDouble();
        this.Longitude = in.readDouble();
    }
    //#endregion

    //#region Getters
    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
    //#endregion

    //#region Setters
    public void setLatitude(double latitude) {
        this.Latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.Longitude = longitude;
    }
    //#endregion

    //#region Parcelable Implementations
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by name for unparceling, including when DriverResponse reads its nested locations.
     */
    public static final Creator<GeoCoordinate> CREATOR = new Creator<GeoCoordinate>() {
        @Override
        public GeoCoordinate createFromParcel(Parcel in) {
            return new GeoCoordinate(in);
        }

        @Override
        public GeoCoordinate[] newArray(int size) {
            return new GeoCoordinate[size];
        }
    };
    //#endregion

}
