/*
 * Persists the list of roles in the RoleEntity table and reads it back, either whole or one role
 * by id. A list insert runs every row through one insert-or-replace adapter inside a single
 * transaction, so the batch commits together or not at all. deleteAll reuses one compiled DELETE.
 * Both reads close their cursor and release their pooled query in finally blocks.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.RoleEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RoleDaoImpl implements RoleDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfRoleEntity;
  /**
   * Shared compiled DELETE for deleteAll, borrowed and returned on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RoleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoleEntity = new EntityInsertionAdapter<RoleEntity>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as given, with no nullif, so an id of 0 is stored as 0. OR REPLACE
        // overwrites a role that already holds the same id.
        return "INSERT OR REPLACE INTO `RoleEntity`(`id`,`name`,`description`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleEntity value) {
        stmt.bindLong(1, value.getId());
        // A null name or description is stored as SQL NULL, and getString returns it as null on
        // read.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
      }
    };
    // The deletion and update adapters are built but never kept
    new EntityDeletionOrUpdateAdapter<RoleEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RoleEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<RoleEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RoleEntity` SET `id` = ?,`name` = ?,`description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the role table with no filter.
        final String _query = "DELETE FROM RoleEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<RoleEntity> roleEntity) {
    // One transaction covers the whole list. If any row fails, endTransaction rolls back every row
    // of the batch. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoleEntity.insert(roleEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Borrowed here and returned in finally, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RoleEntity> getAll() {
    final String _sql = "SELECT * FROM RoleEntity";
    // Zero argument slots, since the query takes no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<RoleEntity> _result = new ArrayList<RoleEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. Three stored
      // roles give a list of three.
      while(_cursor.moveToNext()) {
        final RoleEntity _item;
        _item = new RoleEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RoleEntity findById(int roleId) {
    // Lookup by id; no match returns null.
    final String _sql = "SELECT * FROM RoleEntity WHERE `id` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final RoleEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new RoleEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor closed, then the pooled query released, on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
