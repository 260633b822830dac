package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.VehicleEntity;

import java.util.List;

/**
 * select marks one vehicle selected without clearing the others; unselectOthers clears the rest.
 */
public interface VehicleDao {

    void insertAll(List<VehicleEntity> vehicles);

    List<VehicleEntity> getAll();

    void insert(VehicleEntity item);

    int deleteByDeviceId(int deviceId);

    VehicleEntity getById(int id);

    void select(int deviceID);

    void deleteAll();

    void unselectOthers(int current);

    void update(VehicleEntity vehicle);

    void unselectAll();

    VehicleEntity getSelected();
}
