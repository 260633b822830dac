/*
 * An empty parcelable route item: its Parcel constructor, writeToParcel and loadJson read and
 * write nothing, so an instance carries no state through a Parcel or JSON.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import d.f.a.expandable.RouteItem;

public class VehicleIdEntity extends RouteItem implements Parcelable {
    public static final Creator<VehicleIdEntity> CREATOR = new Creator<VehicleIdEntity>() {
        @Override
        public VehicleIdEntity createFromParcel(Parcel in) {
            return new VehicleIdEntity(in);
        }

        @Override
        public VehicleIdEntity[] newArray(int size) {
            return new VehicleIdEntity[size];
        }
    };

    public VehicleIdEntity() {
    }

    /**
     * Reads nothing, to match writeToParcel, which writes nothing; if fields are ever added, both
     * sides must change together.
     */
    protected VehicleIdEntity(Parcel in) {
    }

    @Override
    public void loadJson(JsonElement jsonValue) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
