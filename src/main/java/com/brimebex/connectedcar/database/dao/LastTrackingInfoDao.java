/*
 * Declares the operations on last_tracking_info: a bulk delete, a lookup by vehicle, and an insert
 * that replaces rows on conflict.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;

@Dao
public interface LastTrackingInfoDao {

    /**
     * Keeps only the rows whose vehicleId is 0.
     */
    @Query("DELETE FROM last_tracking_info WHERE vehicleId != 0")
    void deleteAllExceptForVehicle();


    @Query("SELECT * FROM last_tracking_info WHERE vehicleId = :nextVehicleId")
    LastTrackingInfoEntity findByVehicleId(int nextVehicleId);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LastTrackingInfoEntity lastTrackingInfoEntity);
}
