/*
 * Diagnostic trouble code entry built from JSON, from a DashboardDTC message, or from a parcel.
 * Its level field carries the DTC count from JSON or the DTC code from DashboardDTC. The
 * gauge-style overrides are fixed: any positive level reads as 100 percent, the range is 0 to 100,
 * and the entry is always critical and never in the warning zone. Parcel reading and writing share
 * one field order.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.signalR.models.DashboardDTC;

import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.g.a.Logger;

public class DTCEntity extends DiagnosticsEntity implements Parcelable {

    /**
     * Type tag returned by both getType and getTYPE.
     */
    public static final String TYPE = "DTC";

    private int id;
    private int eventType;
    private int isUpdatable;
    private int count;
    private int level;
    private int vehicleId;

    public DTCEntity() {
    }

    /**
     * Must read in the order writeToParcel writes: level, eventType, isUpdatable, count, id, vehicleId.
     */
    protected DTCEntity(Parcel in) {
        level = in.readInt();
        eventType = in.readInt();
        isUpdatable = in.readInt();
        count = in.readInt();
        id = in.readInt();
        vehicleId = in.readInt();
    }

    /**
     * Android Parcelable hook that rebuilds entities through the parcel constructor.
     */
    public static final Creator<DTCEntity> CREATOR = new Creator<DTCEntity>() {
        @Override
        public DTCEntity createFromParcel(Parcel in) {
            return new DTCEntity(in);
        }

        @Override
        public DTCEntity[] newArray(int size) {
            return new DTCEntity[size];
        }
    };

    public static String getTYPE() {
        return TYPE;
    }

    public int getCount() {
        return count;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * A trouble code has no fuel or measuring unit, so this method and getUnit both return null.
     */
    @Override
    public String getFuelUnit() {
        return null;
    }

    public int getId() {
        return id;
    }

    public int getIsUpdatable() {
        return isUpdatable;
    }




    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getLevelPercentage() {
        // Fixed at 0 whatever the level; getPercentage is the method that maps a level to 0 or
        // 100.
        return 0;
    }

    @Override
    public int getMax() {
        // The fixed 0 to 100 range matches the only two values that getPercentage returns.
        return 100;
    }

    @Override
    public int getMin() {
        return 0;
    }

    @Override
    public float getPercentage(double levelValue) {
        // Any positive level, such as 3 codes, gives 100; zero or a negative level gives 0.
        return levelValue > 0 ? 100 : 0;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUnit() {
        return null;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    @Override
    public boolean isCritical(float levelTolerance) {
        // Reports critical for every tolerance, without checking the level.
        return true;
    }

    @Override
    public boolean isInWarningZone(float levelTolerance) {
        return false;
    }

    /**
     * Copies the DTC code into level and copies the vehicle id; id, eventType, isUpdatable and
     * count stay 0.
     */
    public DTCEntity(DashboardDTC dashboardDTC){
        // If the message getters throw, the error is logged and level falls back to 0.
        try{
            this.level = dashboardDTC.getDTCCode();
            this.vehicleId=dashboardDTC.getVehicleId();
        }catch (Exception e){
            Logger.error(DTCEntity.class.getName(),e.getMessage().toString());
            level=0;
        }
    }

    @Override
    protected void loadEntity(JsonObject jsonPayload) {
        // Here level takes the JSON DTCCount, so the same field holds a count in this path but a
        // code when built from DashboardDTC.
        this.level = JsonFieldReader.getInt(jsonPayload, "DTCCount");
        this.eventType = JsonFieldReader.getInt(jsonPayload, "EventType");
        // The JSON boolean is stored as 1 for true and 0 for false.
        this.isUpdatable = JsonFieldReader.getBoolean(jsonPayload, "IsUpdatable") ? 1 : 0;
        this.count = JsonFieldReader.getInt(jsonPayload, "Count");
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsUpdatable(int isUpdatable) {
        this.isUpdatable = isUpdatable;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        return "DTCEntity{" +
                "id=" + id +
                ", eventType=" + eventType +
                ", isUpdatable=" + isUpdatable +
                ", count=" + count +
                ", level=" + level +
                ", vehicleId=" + vehicleId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor, with id and vehicleId written last.
        dest.writeInt(level);
        dest.writeInt(eventType);
        dest.writeInt(isUpdatable);
        dest.writeInt(count);
        dest.writeInt(id);
        dest.writeInt(vehicleId);
    }
}
