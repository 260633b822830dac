/*
 * Implements the bridge DAO with one insertion adapter and one shared delete statement, both
 * created in the constructor. insertAll writes the whole list inside a single transaction.
 * deleteAll acquires its prepared statement, runs it inside a transaction and releases it after
 * the transaction ends. Each method opens its own transaction, so calling deleteAll and then
 * insertAll makes two separate commits.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.RoleFeatureBridgeEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RoleFeatureBridgeDaoImpl implements RoleFeatureBridgeDao {
  private final RoomDatabase __db;

  // Raw-typed adapter that binds each RoleFeatureBridgeEntity into the seven-column INSERT OR
  // REPLACE statement.
  private final EntityInsertionAdapter __insertionAdapterOfRoleFeatureBridgeEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RoleFeatureBridgeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoleFeatureBridgeEntity = new EntityInsertionAdapter<RoleFeatureBridgeEntity>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so the composite key is bound exactly as given. OR REPLACE
        // removes any row that conflicts on a unique key before the new row is inserted.
        return "INSERT OR REPLACE INTO `RoleFeatureBridge`(`compositeKey`,`roleID`,`featureGroupID`,`isRequired`,`isAssigned`,`isDisplay`,`isSelectedByUser`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleFeatureBridgeEntity value) {
        // A null string field is bound as SQL NULL through bindNull, so bindString never receives
        // null.
        if (value.getCompositeKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompositeKey());
        }
        if (value.getRoleID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoleID());
        }
        if (value.getFeatureGroupID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeatureGroupID());
        }
        final int _tmp;
        // Booleans are stored as integers, with true as 1 and false as 0; for example, isRequired
        // true and isAssigned false bind 1 and 0 at positions 4 and 5.
        _tmp = value.isRequired() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAssigned() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDisplay() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSelectedByUser() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
      }
    };
    new EntityDeletionOrUpdateAdapter<RoleFeatureBridgeEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RoleFeatureBridge` WHERE `compositeKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleFeatureBridgeEntity value) {
        if (value.getCompositeKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompositeKey());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<RoleFeatureBridgeEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RoleFeatureBridge` SET `compositeKey` = ?,`roleID` = ?,`featureGroupID` = ?,`isRequired` = ?,`isAssigned` = ?,`isDisplay` = ?,`isSelectedByUser` = ? WHERE `compositeKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoleFeatureBridgeEntity value) {
        if (value.getCompositeKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompositeKey());
        }
        if (value.getRoleID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRoleID());
        }
        if (value.getFeatureGroupID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeatureGroupID());
        }
        final int _tmp;
        _tmp = value.isRequired() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAssigned() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDisplay() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSelectedByUser() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        if (value.getCompositeKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCompositeKey());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all bridge rows, with no filter.
        final String _query = "DELETE FROM RoleFeatureBridge";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<RoleFeatureBridgeEntity> roleFeatureEntityList) {
    // The adapter inserts every element of the list within this one transaction, so an exception
    // on any element also rolls back the elements before it. An empty list commits no rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoleFeatureBridgeEntity.insert(roleFeatureEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released after endTransaction in the finally block, so
    // the shared statement is returned even when the delete throws.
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
}
