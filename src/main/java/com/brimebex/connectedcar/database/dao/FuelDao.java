package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.FuelEntity;

/**
 * Stores FuelEntity records, fetches one by id, and clears them all.
 */
public interface FuelDao {

    void insert(FuelEntity fuels);

    FuelEntity getFuel(int id);

    void deleteAll();
}
