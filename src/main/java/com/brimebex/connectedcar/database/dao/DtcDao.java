package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.DTCEntity;

/**
 * Access contract for DTCEntity rows, each addressed by an int id.
 */
public interface DtcDao {
	public DTCEntity getById(int id);

	public void deleteAll();

	public void updateStatus(int id, int status);

	public void insert(DTCEntity dtcEntity);
}
