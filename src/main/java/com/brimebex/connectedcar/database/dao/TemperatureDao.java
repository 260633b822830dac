/*
 * Declares Room access to temperature rows: an insert-or-replace, an update of only level and unit
 * for a vehicle, deleting all rows, and reading one row by vehicle id.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.TemperatureEntity;

@Dao
public interface TemperatureDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TemperatureEntity temperatureEntity);

    /**
     * Changes every row with the given vehicleId; other columns, such as thresholds and severity,
     * keep their stored values.
     */
    @Query("UPDATE temperature SET level = :level, unit = :unit where vehicleId = :vehicleId")
    void updateLevelAndUnit(int level, String unit, int vehicleId);

    @Query("DELETE FROM temperature")
    void deleteAll();

    @Query("SELECT * FROM temperature where vehicleId = :vehicleId")
    public TemperatureEntity getByVehicleId(int vehicleId);
}
