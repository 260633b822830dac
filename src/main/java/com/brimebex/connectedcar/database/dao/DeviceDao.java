/*
 * Declares the storage operations on DeviceEntity rows: single and bulk insert, update, lookup by
 * id or by device id, two list queries and a full clear.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.DeviceEntity;

import java.util.List;

public interface DeviceDao {

    void insertAll(List<DeviceEntity> devices);

    List<DeviceEntity> getAll();

    List<DeviceEntity> getAllDevices();

    void deleteAll();

    DeviceEntity getById(int id);

    DeviceEntity getByDeviceId(int deviceId);

    void insert(DeviceEntity device);

    void update(DeviceEntity deviceEntity);
}
