/*
 * Declares lookup by int id, insert, status update and delete-all operations for DTCEntity
 * records.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.DTCEntity;

public interface DtcDao {

	public DTCEntity getById(int id);

	public void deleteAll();

	public void updateStatus(int id, int status);

	public void insert(DTCEntity dtcEntity);
}
