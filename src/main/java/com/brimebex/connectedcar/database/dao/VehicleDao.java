package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.VehicleEntity;

import java.util.List;

/**
 * deleteById and deleteByVehicleId take different keys, and getCount is keyed by a vehicle id.
 */
public interface VehicleDao {

    void insertAll(List<VehicleEntity> vehicles);

    List<VehicleEntity> getAll();

    void insert(VehicleEntity item);

    void deleteById(int id);

    VehicleEntity getById(int id);

    void deleteByVehicleId(int vehicleId);

    void deleteAll();

    void clearAll();

    void update(VehicleEntity vehicle);

    int getCount(int vehicleId);

    VehicleEntity getFirst();
}
