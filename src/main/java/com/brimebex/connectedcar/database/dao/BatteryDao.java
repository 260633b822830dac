/*
 * Declares the Room data access for battery status rows keyed by vehicle: an insert-or-replace, a
 * partial update of voltage, unit and status by vehicle id, a single-row lookup, and clearing the
 * table.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;

@Dao
public interface BatteryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DashboardVehicleBatteryStatus batteryEntity);

    /**
     * Changes only rows that match; with no row for the vehicle, nothing is written and nothing is
     * inserted.
     */
    @Query("UPDATE battery SET BatteryVolt = :batteryVolt, BatteryUnit = :batteryUnit, BatteryStatus = :batteryStatus WHERE vehicleId = :vehicleId")
    void updateStatus(double batteryVolt, String batteryUnit, int batteryStatus, int vehicleId);

    @Query("SELECT * FROM battery where vehicleId = :vehicleId")
    public DashboardVehicleBatteryStatus getByVehicleId(int vehicleId);

    @Query("DELETE FROM battery")
    void deleteAll();
}
