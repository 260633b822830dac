package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.FuelEntity;

@Dao
public interface FuelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FuelEntity fuelEntity);

    @Query("DELETE FROM fuel")
    void deleteAll();

    @Query("SELECT * FROM fuel where vehicleId = :vehicleId")
    FuelEntity getFuel(int vehicleId);
}
