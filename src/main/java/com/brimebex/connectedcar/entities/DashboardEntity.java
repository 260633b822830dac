/*
 * Groups one vehicle's dashboard snapshot (vehicle, driver, temperature, fuel, DTC and battery
 * parts) that is filled from one JSON payload or restored from a parcel. loadJson handles Vehicle
 * first, then Driver, then Events, and that order matters because the driver and every event part
 * take their vehicle id from vehicleEntity. A section whose key is missing or JSON null is
 * skipped, so any part already held stays in place. writeToParcel and the parcel constructor
 * handle the six parts in the same order, and any of them may be null.
 */
package com.brimebex.connectedcar.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;

import d.f.a.expandable.RouteItem;
import d.f.a.utils.JsonFieldReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DashboardEntity extends RouteItem implements Parcelable {
    private VehicleEntity vehicleEntity;
    private DriverEntity driverEntity;
    private TemperatureEntity temperatureEntity;
    private FuelEntity fuelEntity;
    private DTCEntity dtcEntity;
    private DashboardVehicleBatteryStatus batteryStatus;

    public DashboardEntity() {
    }

    /**
     * Reads the six parts in the order writeToParcel writes them; a part written as null reads
     * back as null.
     */
    protected DashboardEntity(Parcel in) {
        vehicleEntity = in.readParcelable(VehicleEntity.class.getClassLoader());
        driverEntity = in.readParcelable(DriverEntity.class.getClassLoader());
        temperatureEntity = in.readParcelable(TemperatureEntity.class.getClassLoader());
        fuelEntity = in.readParcelable(FuelEntity.class.getClassLoader());
        dtcEntity = in.readParcelable(DTCEntity.class.getClassLoader());
        batteryStatus = in.readParcelable(DashboardVehicleBatteryStatus.class.getClassLoader());
    }

    public static final Creator<DashboardEntity> CREATOR = new Creator<DashboardEntity>() {
        @Override
        public DashboardEntity createFromParcel(Parcel in) {
            return new DashboardEntity(in);
        }

        @Override
        public DashboardEntity[] newArray(int size) {
            return new DashboardEntity[size];
        }
    };

    /**
     * When vehicleEntity is set, its id is applied after the driver's own loadJson, so it
     * replaces any id read from the driver payload.
     */
    private void loadDriver(JsonObject driverPayload) {
        DriverEntity driver = new DriverEntity();
        driver.loadJson(driverPayload);
        if (vehicleEntity != null)
            driver.setVehicleId(vehicleEntity.getId());
        driverEntity = driver;
    }

    /**
     * Without a vehicleEntity, the sub-entities keep vehicle id 0. Each section is built only when its key passes
     * both checks; otherwise the previous sub-entity is kept. The vehicle id is set before each
     * sub-entity parses its payload.
     */
    private void loadEvents(JsonObject eventsPayload) {
        int vehicleId = vehicleEntity != null ? vehicleEntity.getId() : 0;
        // getAsJsonObject on the payload casts the member, so a value that is present but is not
        // an object, such as a string, throws ClassCastException instead of being skipped.
        if (eventsPayload.has("Temperature") && !eventsPayload.get("Temperature").isJsonNull()) {
            temperatureEntity = new TemperatureEntity();
            temperatureEntity.setVehicleId(vehicleId);
            temperatureEntity.loadJson(eventsPayload.getAsJsonObject("Temperature"));
        }

        if (eventsPayload.has("Fuel") && !eventsPayload.get("Fuel").isJsonNull()) {
            fuelEntity = new FuelEntity();
            fuelEntity.setVehicleId(vehicleId);
            fuelEntity.loadJson(eventsPayload.getAsJsonObject("Fuel"));
        }

        if (eventsPayload.has("DTC") && !eventsPayload.get("DTC").isJsonNull()) {
            dtcEntity = new DTCEntity();
            dtcEntity.setVehicleId(vehicleId);
            dtcEntity.loadJson(eventsPayload.getAsJsonObject("DTC"));
        }

        if (eventsPayload.has("Battery") && !eventsPayload.get("Battery").isJsonNull()) {
            batteryStatus = new DashboardVehicleBatteryStatus();
            batteryStatus.setVehicleId(vehicleId);
            batteryStatus.loadJson(eventsPayload.getAsJsonObject("Battery"));
        }
    }

    /**
     * Always builds a fresh VehicleEntity, so nothing from an earlier vehicle carries over into
     * the new one.
     */
    private void loadVehicle(JsonObject vehiclePayload) {
        VehicleEntity vehicle = new VehicleEntity();
        vehicle.loadJson(vehiclePayload);
        vehicleEntity = vehicle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DashboardVehicleBatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public DriverEntity getDriverEntity() {
        return driverEntity;
    }

    public DTCEntity getDtcEntity() {
        return dtcEntity;
    }

    public FuelEntity getFuelEntity() {
        return fuelEntity;
    }

    public TemperatureEntity getTemperatureEntity() {
        return temperatureEntity;
    }

    public VehicleEntity getVehicleEntity() {
        return vehicleEntity;
    }

    @Override
    public void loadJson(JsonElement json) {
        // A missing payload returns before any section runs, leaving all six parts as they were.
        if (JsonFieldReader.isMissing(json))
            return;

        JsonObject payload = json.getAsJsonObject();

        // Must run before the Driver and Events sections so their vehicle ids come from this
        // payload. If Vehicle is absent, a vehicleEntity left over from an earlier load or from
        // setVehicleEntity supplies the id.
        if (payload.has("Vehicle") && !payload.get("Vehicle").isJsonNull()) {
            loadVehicle(payload.getAsJsonObject("Vehicle"));
        }

        if (payload.has("Driver") && !payload.get("Driver").isJsonNull()) {
            loadDriver(payload.getAsJsonObject("Driver"));
        }

        if (payload.has("Events") && !payload.get("Events").isJsonNull()) {
            // JsonElement.getAsJsonObject throws IllegalStateException when Events holds something
            // other than an object.
            loadEvents(payload.get("Events").getAsJsonObject());
        }
    }

    public void setBatteryStatus(DashboardVehicleBatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setDriverEntity(DriverEntity driverEntity) {
        this.driverEntity = driverEntity;
    }

    public void setDtcEntity(DTCEntity dtcEntity) {
        this.dtcEntity = dtcEntity;
    }

    public void setFuelEntity(FuelEntity fuelEntity) {
        this.fuelEntity = fuelEntity;
    }

    public void setTemperatureEntity(TemperatureEntity temperatureEntity) {
        this.temperatureEntity = temperatureEntity;
    }

    /**
     * Replacing the vehicle here does not change vehicle ids already stored in existing driver or
     * event parts; only later loadJson calls pick up the new id.
     */
    public void setVehicleEntity(VehicleEntity vehicleEntity) {
        this.vehicleEntity = vehicleEntity;
    }

    /**
     * The write order must match the parcel constructor: vehicle, driver, temperature, fuel, DTC,
     * battery.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(vehicleEntity, flags);
        dest.writeParcelable(driverEntity, flags);
        dest.writeParcelable(temperatureEntity, flags);
        dest.writeParcelable(fuelEntity, flags);
        dest.writeParcelable(dtcEntity, flags);
        dest.writeParcelable(batteryStatus, flags);
    }
}
