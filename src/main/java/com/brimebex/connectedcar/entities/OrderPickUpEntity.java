/*
 * Holds a distance, a duration, an id and a list of DriverEntity, loaded from JSON, with each
 * driver parsed by its own loadJson. The parcel carries the distance, the duration and the drivers
 * but not Id, so a restored copy reports Id 0.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

import java.util.ArrayList;
import java.util.List;

public class OrderPickUpEntity extends BaseEntity implements Parcelable
{

    private int DistanceMeters;
    private int DurationSeconds;
    private List<DriverEntity> drivers;
    private int Id;

    public OrderPickUpEntity()
    {

    }

    protected OrderPickUpEntity(Parcel in)
    {
        DistanceMeters = in.readInt();
        DurationSeconds = in.readInt();
        drivers = in.createTypedArrayList(DriverEntity.CREATOR);
    }

    @Override
    public void loadJson(JsonElement data)
    {
        // Null or JSON-null input returns early and leaves all fields unchanged.
        if (JsonFieldReader.isNull(data)) return;

        JsonObject json = data.getAsJsonObject();
        DistanceMeters = JsonFieldReader.getInt(json, "DistanceMeters");
        DurationSeconds = JsonFieldReader.getInt(json, "DurationSeconds");
        Id = JsonFieldReader.getInt(json, "Id");

        // The list is replaced before the Drivers array is checked. A missing array therefore
        // yields an empty list, not the drivers from an earlier load.
        drivers = new ArrayList<>();
        JsonArray driverArray = JsonFieldReader.getJsonArray(json, "Drivers");
        if (driverArray == null) return;
        for (JsonElement driverData : driverArray)
        {
            DriverEntity driver = new DriverEntity();
            driver.loadJson(driverData);
            drivers.add(driver);
        }
    }

    public int getId()
    {
        return Id;
    }

    public void setDistanceMeters(int distanceMeters)
    {
        DistanceMeters = distanceMeters;
    }

    public void setDurationSeconds(int durationSeconds)
    {
        DurationSeconds = durationSeconds;
    }

    public void setDrivers(List<DriverEntity> drivers)
    {
        this.drivers = drivers;
    }

    public List<DriverEntity> getDrivers()
    {
        return drivers;
    }

    public int getDistanceMeters()
    {
        return DistanceMeters;
    }

    public int getDurationSeconds()
    {
        return DurationSeconds;
    }

    /**
     * Integer division truncates toward zero: 150 seconds gives 2 minutes, and 59 seconds gives 0.
     */
    public int getDurationMinutes()
    {
        return getDurationSeconds() / 60;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Must match the Parcel constructor's order: distance, duration, then drivers. Id is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(DistanceMeters);
        dest.writeInt(DurationSeconds);
        dest.writeTypedList(drivers);
    }

    public static final Creator<OrderPickUpEntity> CREATOR = new Creator<OrderPickUpEntity>() {
        @Override
        public OrderPickUpEntity createFromParcel(Parcel in) {
            return new OrderPickUpEntity(in);
        }

        @Override
        public OrderPickUpEntity[] newArray(int size) {
            return new OrderPickUpEntity[size];
        }
    };
}
