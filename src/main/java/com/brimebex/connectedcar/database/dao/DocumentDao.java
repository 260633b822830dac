/*
 * Declares the storage operations on DocumentEntity rows: single and bulk insert, update, single
 * delete, lookup by vehicle or device id, and two whole-table clears, deleteAll and clearAll.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.DocumentEntity;

import java.util.List;

public interface DocumentDao {
    void insertAll(List<DocumentEntity> documents);

    void insert(DocumentEntity document);

    List<DocumentEntity> getByVehicleId(int vehicleId);

    List<DocumentEntity> getByDeviceId(int deviceId);

    void update(DocumentEntity document);

    void delete(DocumentEntity document);

    void deleteAll();

    void clearAll();
}
