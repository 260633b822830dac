/*
 * Removes every FeatureGroupEntity row inside a transaction, and clearAll is the only operation it
 * exposes. The constructor stores the database and builds a shared DELETE statement. clearAll
 * acquires that statement, runs it between beginTransaction and endTransaction and then hands it
 * back, so repeated calls can reuse the compiled statement when it is free.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.FeatureGroupEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeatureGroupDaoImpl implements FeatureGroupDao {
  // Database that the shared statement is created for and that clearAll's transaction runs on.
  private final RoomDatabase __db;

  // Table-wide delete reused across clearAll calls, which must be released after each acquire so
  // that the next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public FeatureGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<FeatureGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FeatureGroupEntity`(`id`,`name`,`Description`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureGroupEntity value) {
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
      }
    };
    new EntityDeletionOrUpdateAdapter<FeatureGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FeatureGroupEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureGroupEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<FeatureGroupEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FeatureGroupEntity` SET `id` = ?,`name` = ?,`Description` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureGroupEntity value) {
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
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FeatureGroupEntity";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    // Acquired before the transaction and released last in finally, so a failing delete still
    // returns the statement to the shared slot.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // The count of affected rows is ignored: on an empty table this deletes nothing and still
      // commits.
      _stmt.executeUpdateDelete();
      // If executeUpdateDelete throws, this mark is skipped and endTransaction rolls back instead
      // of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }
}
