package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.DTCEntity;

public interface DtcDao {

    /**
     * Looks up by vehicle id and returns null when that vehicle has no dtc row.
     */
    DTCEntity getById(int vehicleId);

    void insert(DTCEntity dtc);

    /**
     * Applies dtcLevel to every dtc row of the vehicle.
     */
    void updateStatus(int dtcLevel, int vehicleId);

    void deleteAll();
}
