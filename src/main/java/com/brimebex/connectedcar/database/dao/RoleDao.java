/*
 * Declares the operations on RoleEntity: a bulk insert that replaces on conflict, a full read, a
 * full delete, and a lookup by id.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brimebex.connectedcar.entities.RoleEntity;

import java.util.List;

@Dao
public interface RoleDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<RoleEntity> roleEntity);

    @Query("SELECT * FROM RoleEntity")
    List<RoleEntity> getAll();

    @Query("DELETE FROM RoleEntity")
    void deleteAll();

    /**
     * Returns null when no role has that id.
     */
    @Query("SELECT * FROM RoleEntity WHERE `id` = :roleId")
    RoleEntity findById(int roleId);
}
