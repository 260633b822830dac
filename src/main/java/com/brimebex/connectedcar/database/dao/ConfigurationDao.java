/*
 * Declares Room access to configuration entries: a bulk insert that replaces rows on conflict,
 * reading all rows, finding one row by key and feature group together, and deleting every row.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.ConfigurationEntity;

import java.util.List;

@Dao
public interface ConfigurationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ConfigurationEntity> configurationEntityList);

    @Query("SELECT * FROM configuration")
    List<ConfigurationEntity> getAll();

    /**
     * A row is returned only when both key and featureGroup match.
     */
    @Query("SELECT * FROM configuration WHERE key = :key and featureGroup = :featureGroup")
    ConfigurationEntity getByKeys(String key, String featureGroup);

    @Query("DELETE FROM configuration")
    void deleteAll();
}
