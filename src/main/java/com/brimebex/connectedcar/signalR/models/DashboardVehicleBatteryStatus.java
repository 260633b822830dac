/*
 * Adapts a battery reading to the DiagnosticsEntity contract and lets it travel between Android
 * components as a Parcelable. An instance is filled in one of three ways: from a JSON object
 * through loadEntity, from a DashboardBattery through the copying constructor, or from a Parcel
 * through CREATOR. The overrides turn voltage and status into the level, percentage and critical
 * checks the base type asks for, and getFormattedValue renders the voltage for the session
 * language. Only voltage, status, unit and event type are written to and read from a parcel.
 */
package com.brimebex.connectedcar.signalR.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.entities.DiagnosticsEntity;
import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * Model class for battery diagnostics data.
 */
public class DashboardVehicleBatteryStatus extends DiagnosticsEntity implements Parcelable {

    //#region Enumerations
    /**
     * Enumerator for possible battery status.
     */
    public enum BatteryStatusEnum
    {
        /**
         * The ordinals run Unknown 0, Good 1, Bad 2. BatteryStatus is stored as a plain int and
         * compared against these numbers, not against the enum.
         */
        Unknown,
        Good,
        Bad
    }
    //#endregion

    //#region Properties & Statics
    private int         id;
    private int         vehicleId;
    private int         SeverityLevel;
    private double BatteryVolt;
    private String     BatteryUnit;
    private int        BatteryStatus;
    /**
     * Held as text although both sources supply an int, because loadEntity and the copying
     * constructor convert it with String.valueOf.
     */
    private String     EventType;
    /**
     * Stored as 1 or 0 rather than as a boolean, and loadEntity maps a JSON true to 1.
     */
    private int isUpdatable;

    public final static String TYPE = "Battery";
    //#endregion

    //#region Constructors

    public DashboardVehicleBatteryStatus() {
    }

    /**
     * This is the constructor which is used while creating this object from a parcel.
     * @param in
     */
    protected DashboardVehicleBatteryStatus(Parcel in) {
        // Reads in exactly the order writeToParcel writes: double, int, string, string. Changing
        // one side without the other shifts every later value. Fields that are not written, such
        // as id, vehicleId and SeverityLevel, keep their default values.
        BatteryVolt = in.readDouble();
        BatteryStatus = in.readInt();
        BatteryUnit = in.readString();
        EventType = in.readString();

    }

    /**
     * This is the constructor which is used to create a DashboardVehicleBatteryStatus object using DashboardBattery object.
     *
     * @param batteryEntity
     */
    public DashboardVehicleBatteryStatus(DashboardBattery batteryEntity) {
        // SeverityLevel, id and isUpdatable are not copied and stay 0.
        this.BatteryStatus = batteryEntity.getBatteryStatus();
        this.BatteryVolt = batteryEntity.getBatteryVolt();
        this.BatteryUnit = batteryEntity.getBatteryUnit();
        this.vehicleId = batteryEntity.getVehicleId();
        this.EventType = String.valueOf(batteryEntity.getEventType());
    }


    //#endregion

    //#region Virtual Overrides
    @Override
    public boolean isCritical(float sensitivity) {
        // Ignores sensitivity and returns true only for status 2, the Bad ordinal.
        return BatteryStatus == 2; // BatteryStatusEnum.Bad
    }

    @Override
    public String getFuelUnit() {
        return null;
    }

    @Override
    public int getLevel() {
        // The cast truncates toward zero, so 12.9 volts gives a level of 12.
        return (int)BatteryVolt;
    }

    @Override
    public int getLevelPercentage() {
        // Any nonzero voltage counts as full: 0.0 gives 0 and 0.4 gives 100.
        return BatteryVolt == 0 ? 0 : 100;
    }

    @Override
    public int getMax() {
        return 0;
    }

    @Override
    public int getMin() {
        return 0;
    }

    @Override
    public boolean isInWarningZone(float sensitivity) {
        return false;
    }

    @Override
    protected void loadEntity(JsonObject entity) {
        this.BatteryStatus = JsonFieldReader.getInt(entity, "BatteryStatus");
        this.BatteryVolt = JsonFieldReader.getDouble(entity, "BatteryVolt");
        this.BatteryUnit = JsonFieldReader.getString(entity, "BatteryUnit");
        // EventType arrives as a number and is stored as its text, so 3 becomes "3".
        this.EventType = String.valueOf(JsonFieldReader.getInt(entity, "EventType"));
        this.SeverityLevel = JsonFieldReader.getInt(entity,"SeverityLevel");
        this.isUpdatable = JsonFieldReader.getBoolean(entity,"IsUpdatable") ? 1 : 0;
    }
    //#endregion

    //#region Getters
    public int      getBatteryStatus() { return BatteryStatus; }
    public String   getBatteryUnit() { return BatteryUnit; }
    public double   getBatteryVolt() { return BatteryVolt; }
    public String   getEventType() { return EventType; }
    public int      getId() { return id; }
    public int      getIsUpdatable() {return isUpdatable; }
    public int      getSeverityLevel() { return SeverityLevel; }
    @Override
    public String   getType() { return TYPE; }
    @Override
    public String   getUnit() { return BatteryUnit; }
    public int      getVehicleId() { return vehicleId; }
    public static String getTYPE() {
        return TYPE;
    }
    //#endregion

    //#region Setters
    public void setBatteryStatus(int batteryStatus) { this.BatteryStatus = batteryStatus; }
    public void setBatteryUnit(String batteryUnit) { this.BatteryUnit = batteryUnit; }
    public void setBatteryVolt(double batteryVolt) { this.BatteryVolt = batteryVolt; }
    public void setEventType(String eventType) { this.EventType = eventType; }
    public void setId(int id) { this.id = id; }
    public void setIsUpdatable(int isUpdatable) {this.isUpdatable = isUpdatable; }
    public void setSeverityLevel(int severityLevel) { this.SeverityLevel = severityLevel; }
    public void setStatus(int givenStatus) {
        this.BatteryStatus = givenStatus;
    }
    public void setVehicleId(int vehicleId) {this.vehicleId = vehicleId;}
    //#endregion

    //#region Overrides
    public String getFormattedValue() {
        // For English the unit goes after the value, so 12.6 gives "12.6V"; any other language
        // puts it first, giving "V12.6". A whole voltage keeps its decimal, so 12.0 gives "12.0V".
        String language = UserSession.getInstance().getLanguage();
        if(language.equals("en"))return BatteryVolt + "V";
        return "V" + BatteryVolt;
    }

    /**
     * Prints the short version of this object to string.
     *
     * @return String representation of the object.
     */
    @Override
    public String toString() {
        return "DashboardVehicleBatteryStatus{" +
                "id=" + id +
                ", BatteryVolt=" + BatteryVolt +
                ", BatteryUnit='" + BatteryUnit + '\'' +
                ", EventType='" + EventType + '\'' +
                ", BatteryStatus=" + BatteryStatus +
                ", isUpdatable=" + isUpdatable +
                ", SeverityLevel=" + SeverityLevel +
                ", vehicleId=" + vehicleId +
                '}';
    }
    //#endregion

    //#region Parcelable Implementations
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay the read order of the Parcel constructor.
        dest.writeDouble(BatteryVolt);
        dest.writeInt(BatteryStatus);
        dest.writeString(BatteryUnit);
        dest.writeString(EventType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public,
     * static and final under that name.
     */
    public static final Creator<DashboardVehicleBatteryStatus> CREATOR = new Creator<DashboardVehicleBatteryStatus>() {
        @Override
        public DashboardVehicleBatteryStatus createFromParcel(Parcel in) {
            return new DashboardVehicleBatteryStatus(in);
        }

        @Override
        public DashboardVehicleBatteryStatus[] newArray(int size) {
            return new DashboardVehicleBatteryStatus[size];
        }
    };
    //#endregion
}
