/*
 * Carries a temperature update for one vehicle: the reading and its unit, a maximum, event type,
 * severity level and an updatable flag, all as plain mutable fields. The class only stores values.
 * Nothing in it compares Temperature with MaxTemp or derives SeverityLevel, so that logic has to
 * read both getters.
 */
package com.brimebex.connectedcar.signalR.models;

public class DashboardTemperature {

    //#region Properties

    private int         EventType;
    private int         MaxTemp;
    private boolean     IsUpdatable;
    private int         SeverityLevel;
    private int       Temperature;
    private String      TemperatureUnit;
    private int    VehicleId;

    //#endregion

    //#region Getters
    public int         getEventType()       { return EventType;     }
    public int          getMaxTemp()         { return MaxTemp;       }
    public int         getSeverityLevel()   { return SeverityLevel; }
    public int       getTemperature()     { return Temperature;   }
    public String       getTemperatureUnit() { return TemperatureUnit; }
    public int    getVehicleId()   { return VehicleId;  }
    public boolean      isUpdatable()        { return IsUpdatable;   }
    //#endregion

    //#region Setters
    public void setEventType(int EventType)           { this.EventType = EventType; }
    /**
     * These setters give their parameters the same names as the fields, so this. is required;
     * without it each assignment would copy the parameter onto itself and leave the field
     * unchanged.
     */
    public void setMaxTemp(int MaxTemp)               { this.MaxTemp = MaxTemp; }
    public void setSeverityLevel(int SeverityLevel)   { this.SeverityLevel = SeverityLevel;  }
    public void setTemperature(int Temperature)     { this.Temperature = Temperature;  }
    public void setTemperatureUnit(String TemperatureUnit) { this.TemperatureUnit = TemperatureUnit;  }
    public void setUpdatable(boolean updatable)       { IsUpdatable = updatable;  }
    public void setVehicleId(int VehicleId)    { this.VehicleId = VehicleId; }
    //#endregion

    //#region Overrides
    @Override
    public String toString() {
        // Only the unit is quoted, so a null unit prints as TemperatureUnit='null'.
        return "DashboardTemperature{" +
                "Temperature=" + Temperature +
                ", TemperatureUnit='" + TemperatureUnit + '\'' +
                ", MaxTemp=" + MaxTemp +
                ", EventType=" + EventType +
                ", SeverityLevel=" + SeverityLevel +
                ", IsUpdatable=" + IsUpdatable +
                '}';
    }
    //#endregion
}
