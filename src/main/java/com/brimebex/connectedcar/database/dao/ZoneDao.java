/*
 * Declares the storage operations on ZoneEntity rows: single and bulk insert, update, lookup by
 * id, listing, and deleting one row by id or all rows.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.ZoneEntity;

import java.util.List;

public interface ZoneDao {

    void insertAll(List<ZoneEntity> zones);

    List<ZoneEntity> getAll();

    void insert(ZoneEntity item);

    void update(ZoneEntity item);

    void deleteById(int id);

    void deleteAll();

    ZoneEntity getById(int id);
}
