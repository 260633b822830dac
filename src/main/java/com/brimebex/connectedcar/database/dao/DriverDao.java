/*
 * Declares how DriverEntity rows are stored and looked up, by id, name or vehicle.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.DriverEntity;

import java.util.List;

public interface DriverDao {
  void insertAll(List<DriverEntity> driverEntities);

  List<DriverEntity> getAll();

  void deleteAll();

  int countByName(String name);

  void update(DriverEntity driverEntity);

  DriverEntity findById(int id);

  DriverEntity findByName(String name);

  DriverEntity getDriverById(int vehicleId);

  void delete(DriverEntity driverEntity);

  /**
   * Both arguments are ints, with the vehicle id first and the driver id second, so callers must
   * keep that order.
   */
  void updateVehicleId(int vehicleId, int driverId);
}
