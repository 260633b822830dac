/*
 * Declares single-row writes, a per-vehicle listing and full clearing for MaintenanceEventEntity
 * records.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.MaintenanceEventEntity;

import java.util.List;

public interface MaintenanceEventDao {
  void insert(MaintenanceEventEntity maintenanceEvent);

  void deleteAll();

  void update(MaintenanceEventEntity maintenanceEvent);

  void delete(MaintenanceEventEntity maintenanceEvent);

  List<MaintenanceEventEntity> getByVehicleId(int vehicleId);
}
