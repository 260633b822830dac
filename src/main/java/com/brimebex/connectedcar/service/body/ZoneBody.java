/*
 * Flattens a ZoneEntity into zone fields in a single constructor pass. It copies the scalar
 * values, builds a Coordinates object from the center and copies the driver and vehicle id lists
 * into new lists. It also replaces the entity's numeric type with an id taken from configuration,
 * and copies the active time window only for zones that are not one-day zones.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.ZoneEntity;

import java.util.ArrayList;
import java.util.List;

public class ZoneBody {

    private int Id;
    private String Name;
    private String PlaceName;
    private String Description;
    private Coordinates Center;
    private String Color;
    private int Radius;
    private List<Integer> Drivers;
    private int Type;
    private String ActiveFromUtc;
    private String ActiveToUtc;
    private boolean IsOneDay;
    private List<Integer> Vehicles;

    public ZoneBody(ZoneEntity entity) {
        Id = entity.getId();
        Name = entity.getName();
        PlaceName = entity.getPlaceName();
        Description = entity.getDescription();
        Center = new Coordinates(entity.getCenter());
        Color = entity.getColorHexCode();
        Radius = entity.getRadius();
        Drivers = new ArrayList<>();
        Vehicles = new ArrayList<>();
        // getZoneType already assigns Type itself, so this assignment stores the same value a
        // second time.
        Type = getZoneType(entity);

        // For one-day zones, ActiveFromUtc and ActiveToUtc stay null, and toString prints them as
        // 'null'.
        if (!entity.isOneDay()) {
            ActiveFromUtc = entity.getActiveFromUTC();
            ActiveToUtc = entity.getActiveToUTC();
        }

        IsOneDay = entity.isOneDay();
        // A null or empty id list leaves Drivers or Vehicles as an empty list rather than null.
        // Because the ids are copied into new lists, later changes to the entity's lists do not
        // reach this object.
        if (entity.getListDriverIds() != null && entity.getListDriverIds().size() > 0)
            Drivers.addAll(entity.getListDriverIds());
        if (entity.getListVehicleIds() != null && entity.getListVehicleIds().size() > 0)
            Vehicles.addAll(entity.getListVehicleIds());
    }

    // Maps the entity's zone type to the id configured under "ZoneAssignmentType"
    private int getZoneType(ZoneEntity entity) {
        String typeName;
        // Type 0 maps to "In", 1 to "Out" and 2 to "InOut". Any other value, negative ones
        // included, maps to "Off", so type 5 looks up "Off".
        if (entity.getType() == 0) {
            typeName = "In";
        } else if (entity.getType() == 1) {
            typeName = "Out";
        } else if (entity.getType() == 2) {
            typeName = "InOut";
        } else typeName = "Off";

        // The configured value is converted to text and then parsed, so a value that is not a
        // numeric string makes Integer.parseInt throw NumberFormatException.
        Type = Integer.parseInt(DatabaseTasks.getConfigurationMap("ZoneAssignmentType").getValues().get
                (typeName).toString());

        return Type;
    }


    public List<Integer> getDrivers() {
        return Drivers;
    }

    public List<Integer> getVehicles() {
        return Vehicles;
    }


    public void setDrivers(List<Integer> drivers) {
        Drivers = drivers;
    }

    public void setVehicles(List<Integer> vehicles) {
        Vehicles = vehicles;
    }


    @Override
    public String toString() {
        return "ZoneBody{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", PlaceName='" + PlaceName + '\'' +
                ", Description='" + Description + '\'' +
                ", Center=" + Center +
                ", Color='" + Color + '\'' +
                ", Radius=" + Radius +
                ", Drivers=" + Drivers +
                ", Type=" + Type +
                ", ActiveFromUtc='" + ActiveFromUtc + '\'' +
                ", ActiveToUtc='" + ActiveToUtc + '\'' +
                ", IsOneDay=" + IsOneDay +
                ", Vehicles=" + Vehicles +
                '}';
    }
}
