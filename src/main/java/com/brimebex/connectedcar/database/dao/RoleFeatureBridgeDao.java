/*
 * Declares Room access to role–feature bridge rows, limited to inserting a list with
 * replace-on-conflict and deleting every row.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.RoleFeatureBridgeEntity;

import java.util.List;

@Dao
public interface RoleFeatureBridgeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RoleFeatureBridgeEntity> roleFeatureEntityList);

    @Query("DELETE FROM RoleFeatureBridge")
    void deleteAll();
}
