/*
 * Declares storage operations for UserEntity records: bulk insert, listing all, lookup by int id
 * or by name, counting by id, update and delete-all.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.entities.UserEntity;

import java.util.List;

public interface UserDao {

    public void insertAll(List<UserEntity> users);

    public List<UserEntity> getAll();

    public void deleteAll();

    public UserEntity getById(int id);

    public int countById(int id);

    public UserEntity getByName(String name);

    public void update(UserEntity userEntity);

}
