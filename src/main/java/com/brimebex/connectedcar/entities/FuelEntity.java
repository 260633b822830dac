/*
 * Describes a fuel reading as a diagnostics item of type Fuel: a consumption level, its units, and
 * critical and warning thresholds expressed as percentages. It is built from a JSON payload via
 * loadEntity, from a DashboardFuelLevel model, or from a Parcel. The JSON and model paths derive
 * the critical percentage from the raw threshold and set the warning percentage 10 points above
 * it. isCritical and isInWarningZone compare against those stored percentages, so their answers
 * depend on one of these paths or the percentage getters having run.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.config.ConfigurationReader;
import com.brimebex.connectedcar.signalR.models.DashboardFuelLevel;

import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.utils.StringUtils;

public class FuelEntity extends DiagnosticsEntity implements Parcelable {
    public static final String TYPE = "Fuel";

    private int id;
    private int eventType;
    private int severityLevel;
    private int isUpdatable;
    private int level;
    private String unit;
    private int criticalThreshold;
    /**
     * Kept in step with criticalThreshold only by loadEntity, the DashboardFuelLevel constructor
     * and getCriticalThresholdPercentage; setCriticalThreshold alone does not update it.
     */
    private float criticalThresholdPercentage;
    private float warningThresholdPercentage;
    private int vehicleId;
    private String FuelLevelUnit;

    @Override
    public String getType() {
        return TYPE;
    }

    public static String getTYPE() {
        return TYPE;
    }

    /**
     * Rounds the base-class percentage down to a whole number, so a base result of 37.8 becomes
     * 37.0. getLevelPercentage then casts that value to int.
     */
    @Override
    public float getPercentage(double level) {
        return (float) Math.floor(super.getPercentage(level));
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getLevelPercentage() {
        return (int) getPercentage(level);
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getFuelUnit() {
        return FuelLevelUnit;
    }

    /**
     * Min and Max are read from configuration with the application instance on every call, not
     * cached here.
     */
    @Override
    public int getMin() {
        return ConfigurationReader.getFuelLevel("Min", ConnectedCar.getInstance());
    }

    @Override
    public int getMax() {
        return ConfigurationReader.getFuelLevel("Max", ConnectedCar.getInstance());
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCriticalThreshold() {
        return criticalThreshold;
    }

    public void setCriticalThreshold(int criticalThreshold) {
        this.criticalThreshold = criticalThreshold;
    }

    /**
     * Recomputes the percentage from criticalThreshold and stores it, so later isCritical calls
     * use the fresh value.
     */
    public float getCriticalThresholdPercentage() {
        criticalThresholdPercentage = getPercentage(criticalThreshold);
        return criticalThresholdPercentage;
    }

    public void setCriticalThresholdPercentage(float criticalThresholdPercentage) {
        this.criticalThresholdPercentage = criticalThresholdPercentage;
    }

    /**
     * The bound is inclusive, so a level exactly equal to the critical percentage counts as
     * critical. With the default 0 from the no-argument constructor, only levels at or below 0
     * match.
     */
    @Override
    public boolean isCritical(float level) {
        return level <= criticalThresholdPercentage;
    }

    @Override
    public boolean isInWarningZone(float level) {
        return level <= warningThresholdPercentage;
    }

    /**
     * Stores the stored critical percentage plus 10 without recomputing that percentage; for
     * example, 15.0 gives 25.0.
     */
    public float getWarningThresholdPercentage() {
        warningThresholdPercentage = criticalThresholdPercentage + 10;
        return warningThresholdPercentage;
    }

    public void setFuelLevelUnit(String fuelLevelUnit) {
        FuelLevelUnit = fuelLevelUnit;
    }

    public String getFuelLevelUnit() {
        return FuelLevelUnit;
    }

    public void setWarningThresholdPercentage(float warningThresholdPercentage) {
        this.warningThresholdPercentage = warningThresholdPercentage;
    }

    /**
     * Parses the level from AvgFuelConsumption after removing " L", so "45 L" gives 45. An empty
     * value gives -1, and other non-numeric text makes Integer.parseInt throw
     * NumberFormatException. Missing units fall back to L and 100 KM.
     */
    @Override
    public void loadEntity(JsonObject payload) {
        String fuelLevelString = JsonFieldReader.getString(payload, "AvgFuelConsumption");
        level = StringUtils.isEmpty(fuelLevelString) ? -1 : Integer.parseInt(fuelLevelString.replace(" L", ""));
        FuelLevelUnit = JsonFieldReader.getString(payload, "FuelLevelUnit");

        if (StringUtils.isEmpty(FuelLevelUnit)) {
            FuelLevelUnit = "L";
        }

        unit = JsonFieldReader.getString(payload, "AvgFuelConsumptionUnit");
        if (StringUtils.isEmpty(unit)) {
            unit = "100 KM";
        }
        eventType = JsonFieldReader.getInt(payload, "EventType");
        severityLevel = JsonFieldReader.getInt(payload, "SeverityLevel");
        isUpdatable = JsonFieldReader.getBoolean(payload, "IsUpdatable") ? 1 : 0;
        // MinLimit is read with 20 passed as the default, and both percentages are derived from
        // it. A threshold whose percentage is 18 yields a warning bound of 28.
        criticalThreshold = JsonFieldReader.getIntOrDefault(payload, "MinLimit", 20);
        criticalThresholdPercentage = getPercentage(criticalThreshold);
        warningThresholdPercentage = criticalThresholdPercentage + 10;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setSeverityLevel(int severityLevel) {
        this.severityLevel = severityLevel;
    }

    public void setIsUpdatable(int isUpdatable) {
        this.isUpdatable = isUpdatable;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getId() {
        return id;
    }

    public int getEventType() {
        return eventType;
    }

    public int getIsUpdatable() {
        return isUpdatable;
    }

    public int getSeverityLevel() {
        return severityLevel;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    /**
     * Takes the threshold and unit from the model and parses the level as loadEntity does, but
     * without the empty check. An empty consumption string makes parseInt throw, and a null one
     * fails on replace. FuelLevelUnit is always L on this path.
     */
    public FuelEntity(DashboardFuelLevel fuelLevelModel) {
        criticalThreshold = fuelLevelModel.getMinLimit();
        unit = fuelLevelModel.getFuelLevelUnit();
        criticalThresholdPercentage = getPercentage(criticalThreshold);
        warningThresholdPercentage = criticalThresholdPercentage + 10;
        level = (int) Integer.parseInt(fuelLevelModel.getAvgFuelConsumption().replace(" L", ""));
        FuelLevelUnit = "L";
    }

    /**
     * Reads in the order writeToParcel writes: level, threshold, the two percentages, unit, event
     * type, severity, updatable flag, fuel level unit.
     */
    protected FuelEntity(Parcel in) {
        level = in.readInt();
        criticalThreshold = in.readInt();
        criticalThresholdPercentage = in.readFloat();
        warningThresholdPercentage = in.readFloat();
        unit = in.readString();
        eventType = in.readInt();
        severityLevel = in.readInt();
        isUpdatable = in.readInt();
        FuelLevelUnit = in.readString();
    }

    public FuelEntity() {
    }

    public static final Creator<FuelEntity> CREATOR = new Creator<FuelEntity>() {
        @Override
        public FuelEntity createFromParcel(Parcel in) {
            return new FuelEntity(in);
        }

        @Override
        public FuelEntity[] newArray(int size) {
            return new FuelEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(criticalThreshold);
        dest.writeFloat(criticalThresholdPercentage);
        dest.writeFloat(warningThresholdPercentage);
        dest.writeString(unit);
        dest.writeInt(eventType);
        dest.writeInt(severityLevel);
        dest.writeInt(isUpdatable);
        dest.writeString(FuelLevelUnit);
    }

    @Override
    public String toString() {
        return "FuelEntity{" +
                "id=" + id +
                ", eventType=" + eventType +
                ", severityLevel=" + severityLevel +
                ", isUpdatable=" + isUpdatable +
                ", level=" + level +
                ", unit='" + unit + '\'' +
                ", criticalThreshold=" + criticalThreshold +
                ", criticalThresholdPercentage=" + criticalThresholdPercentage +
                ", warningThresholdPercentage=" + warningThresholdPercentage +
                ", FuelLevelUnit=" + FuelLevelUnit +
                ", vehicleId=" + vehicleId +
                '}';
    }
}
