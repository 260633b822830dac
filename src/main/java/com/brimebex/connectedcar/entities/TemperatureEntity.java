/*
 * Describes an engine temperature reading as a diagnostics entry, filled either from a JSON object
 * through loadEntity or from a live DashboardTemperature. The critical threshold is kept both as a
 * raw value and as a percentage from getPercentage, and the warning percentage is derived as the
 * critical percentage minus ten. isCritical and isInWarningZone compare against those stored
 * percentages, so the thresholds must be computed before they are asked. Min and max come from
 * configuration, not from the reading, and instances travel as Parcelables with read and write
 * order kept in step.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.signalR.models.DashboardTemperature;

public class TemperatureEntity extends DiagnosticsEntity implements Parcelable {

    public static final String TYPE = "Temperature";

    public static final Parcelable.Creator<TemperatureEntity> CREATOR = new Parcelable.Creator<TemperatureEntity>() {
        @Override
        public TemperatureEntity createFromParcel(Parcel in) {
            return new TemperatureEntity(in);
        }

        @Override
        public TemperatureEntity[] newArray(int size) {
            return new TemperatureEntity[size];
        }
    };

    /**
     * isUpdatable holds the JSON boolean as 1 or 0.
     */
    private int id, eventType, level, isUpdatable, count, criticalThreshold, severityLevel, vehicleId;
    private String unit;
    private float criticalThresholdPercentage, warningThresholdPercentage;

    public TemperatureEntity() {

    }

    /**
     * Reads in the same sequence writeToParcel writes, value for value; the two methods must be
     * changed together.
     */
    protected TemperatureEntity(Parcel in) {
        level = in.readInt();
        criticalThreshold = in.readInt();
        criticalThresholdPercentage = in.readFloat();
        warningThresholdPercentage = in.readFloat();
        unit = in.readString();
        eventType = in.readInt();
        level = in.readInt();
        isUpdatable = in.readInt();
        count = in.readInt();
    }

    /**
     * Computes the critical percentage from the dashboard's max temperature, then places the
     * warning threshold ten points lower; a critical percentage of 95 gives a warning threshold of
     * 85.
     */
    public TemperatureEntity(DashboardTemperature dashboardTemperature) {
        level = dashboardTemperature.getTemperature();
        unit = dashboardTemperature.getTemperatureUnit();
        criticalThreshold = dashboardTemperature.getMaxTemp();
        criticalThresholdPercentage = getPercentage(criticalThreshold);
        vehicleId = dashboardTemperature.getVehicleId();
        warningThresholdPercentage = criticalThresholdPercentage - 10;
    }

    public static String getTYPE() {
        return TYPE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getCriticalThreshold() {
        return criticalThreshold;
    }

    public float getCriticalThresholdPercentage() {
        // Recomputes and stores the percentage from criticalThreshold on each call, replacing any
        // value given to setCriticalThresholdPercentage; isCritical reads the stored field, so it
        // sees a new raw threshold only after this getter or loadEntity has run.
        criticalThresholdPercentage = getPercentage(criticalThreshold);
        return criticalThresholdPercentage;
    }

    public int getEventType() {
        return eventType;
    }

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
        // getPercentage already rounds up, so the int cast drops only a zero fraction: 72.3
        // becomes 73.0 and then 73.
        return (int) getPercentage((double) level);
    }

    @Override
    public int getMax() {
        // Max and min are read from configuration through the application instance, independent of
        // the reading's own MaxTemp.
        return ConfigurationReader.getEngineTemperature("Max", ConnectedCar.getInstance());
    }

    @Override
    public int getMin() {
        return ConfigurationReader.getEngineTemperature("Min", ConnectedCar.getInstance());
    }

    @Override
    public float getPercentage(double level) {
        // Rounds the base class's percentage up to a whole number, so 84.1 becomes 85.0.
        return (float) Math.ceil(super.getPercentage(level));
    }

    public int getSeverityLevel() {
        return severityLevel;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public float getWarningThresholdPercentage() {
        // Rebuilds the warning value from the stored critical percentage on each call, replacing
        // anything given to setWarningThresholdPercentage.
        warningThresholdPercentage = criticalThresholdPercentage - 10;
        return warningThresholdPercentage;
    }

    /**
     * Whether the level percentage has reached the critical threshold.
     */
    @Override
    public boolean isCritical(float levelPercentage) {
        // Uses the stored critical percentage: with 95 stored, a level percentage of 95 counts as
        // critical and 94 does not.
        return levelPercentage >= criticalThresholdPercentage;
    }

    /**
     * Whether the level percentage has reached the warning threshold.
     */
    @Override
    public boolean isInWarningZone(float levelPercentage) {
        // While the warning threshold is the derived critical minus ten, every critical level is
        // also in the warning zone; with critical 95, levels from 85 up qualify.
        return levelPercentage >= warningThresholdPercentage;
    }

    @Override
    public void loadEntity(JsonObject json) {

        criticalThreshold = JsonFieldReader.getInt(json, "MaxTemp");

        // Computed right after MaxTemp is read because the warning threshold at the end of this
        // method is derived from it.
        criticalThresholdPercentage = getPercentage(criticalThreshold);

        level = JsonFieldReader.getInt(json, "Temperature");

        unit = JsonFieldReader.getString(json, "TemperatureUnit");

        eventType = JsonFieldReader.getInt(json, "EventType");

        severityLevel = JsonFieldReader.getInt(json, "SeverityLevel");

        isUpdatable = JsonFieldReader.getBoolean(json, "IsUpdatable") ? 1 : 0;

        count = JsonFieldReader.getInt(json, "Count");

        // Warning zone starts 10 percentage points below the critical threshold
        warningThresholdPercentage = criticalThresholdPercentage - 10;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCriticalThreshold(int threshold) {
        this.criticalThreshold = threshold;
    }

    public void setCriticalThresholdPercentage(float criticalThresholdPercentage) {
        this.criticalThresholdPercentage = criticalThresholdPercentage;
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

    public void setSeverityLevel(int severityLevel) {
        this.severityLevel = severityLevel;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setWarningThresholdPercentage(float warningThresholdPercentage) {
        this.warningThresholdPercentage = warningThresholdPercentage;
    }

    @Override
    public String toString() {
        return "TemperatureEntity{" +
                "id=" + id +
                ", eventType=" + eventType +
                ", level=" + level +
                ", isUpdatable=" + isUpdatable +
                ", count=" + count +
                ", unit='" + unit + '\'' +
                ", criticalThreshold=" + criticalThreshold +
                ", criticalThresholdPercentage=" + criticalThresholdPercentage +
                ", warningThresholdPercentage=" + warningThresholdPercentage +
                ", severityLevel=" + severityLevel +
                ", vehicleId=" + vehicleId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor read for read.
        dest.writeInt(level);
        dest.writeInt(criticalThreshold);
        dest.writeFloat(criticalThresholdPercentage);
        dest.writeFloat(warningThresholdPercentage);
        dest.writeString(unit);
        dest.writeInt(eventType);
        dest.writeInt(level);
        dest.writeInt(isUpdatable);
        dest.writeInt(count);
    }
}
