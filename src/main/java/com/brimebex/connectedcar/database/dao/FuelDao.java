/*
 * Room-declared access to the fuel table: inserts that replace a conflicting row, a lookup of one
 * FuelEntity by vehicle id, and a delete of every row.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.FuelEntity;

@Dao
public interface FuelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FuelEntity fuels);

    @Query("SELECT * FROM fuel where vehicleId = :vehicleId")
    FuelEntity getFuel(int id);

    @Query("DELETE FROM fuel")
    void deleteAll();
}
