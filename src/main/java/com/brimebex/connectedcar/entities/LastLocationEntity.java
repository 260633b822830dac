/*
 * Holds a last known position as a RouteItem, read from the JSON keys Latitude and Longitude or
 * from a Parcel, and offers the pair as a map LatLng.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;

public class LastLocationEntity extends RouteItem implements Parcelable {
    double Latitude;
    double Longitude;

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

    /**
     * Creates a new LatLng on every call from the current fields.
     */
    public LatLng getCenter() {
        return new LatLng(Latitude, Longitude);
    }

    @Override
    public void loadJson(JsonElement container) {
        // A null container leaves both coordinates unchanged; a missing key gets whatever
        // JsonFieldReader.getDouble returns for it.
        if (JsonFieldReader.isNull(container)) return;

        JsonObject payload = container.getAsJsonObject();
        Latitude = JsonFieldReader.getDouble(payload, "Latitude");
        Longitude = JsonFieldReader.getDouble(payload, "Longitude");
    }

    /**
     * Reads latitude then longitude, the same order writeToParcel writes them; swapping either
     * side would swap the coordinates.
     */
    protected LastLocationEntity(Parcel in) {
        Latitude = in.readDouble();
        Longitude = in.readDouble();
    }

    public LastLocationEntity() {
    }

    public static final Creator<LastLocationEntity> CREATOR = new Creator<LastLocationEntity>() {
        @Override
        public LastLocationEntity createFromParcel(Parcel in) {
            return new LastLocationEntity(in);
        }

        @Override
        public LastLocationEntity[] newArray(int size) {
            return new LastLocationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
    }

    @Override
    public String toString() {
        return "LastLocationEntity{" +
                "Latitude=" + Latitude +
                ", Longitude=" + Longitude +
                '}';
    }
}
