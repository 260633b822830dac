/*
 * Stores and reads fuel records in the fuel table. One insertion adapter writes a FuelEntity with
 * insert-or-replace. One reusable compiled statement empties the table. A parameterized query maps
 * the first row for a vehicle back into a FuelEntity. Every method works through the RoomDatabase
 * given to the constructor: writes run in a transaction that commits only when
 * setTransactionSuccessful is reached, and reads close their cursor and release their pooled query
 * in finally blocks.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.FuelEntity;

@SuppressWarnings("unchecked")
public final class FuelDaoImpl implements FuelDao {
  /**
   * Database behind every adapter, statement and query here; all transactions begin and end on it.
   */
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfFuelEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FuelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuelEntity = new EntityInsertionAdapter<FuelEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a key. nullif(?, 0) sends an id of 0 as
        // NULL, which lets SQLite assign the key when id is an integer primary key. The column
        // order fixes bind indexes 1 to 11 below.
        return "INSERT OR REPLACE INTO `fuel`(`id`,`eventType`,`severityLevel`,`isUpdatable`,`level`,`unit`,`criticalThreshold`,`criticalThresholdPercentage`,`warningThresholdPercentage`,`vehicleId`,`FuelLevelUnit`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEntity value) {
        // Each index matches one column of createQuery in order; changing one side alone shifts
        // values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventType());
        stmt.bindLong(3, value.getSeverityLevel());
        stmt.bindLong(4, value.getIsUpdatable());
        stmt.bindLong(5, value.getLevel());
        // A null string must go through bindNull. A null unit is stored as SQL NULL and comes back
        // as null from getFuel.
        if (value.getUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnit());
        }
        stmt.bindLong(7, value.getCriticalThreshold());
        // Bound as a double but read back with getFloat in getFuel, so the value returns at float
        // precision.
        stmt.bindDouble(8, value.getCriticalThresholdPercentage());
        stmt.bindDouble(9, value.getWarningThresholdPercentage());
        stmt.bindLong(10, value.getVehicleId());
        if (value.getFuelLevelUnit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFuelLevelUnit());
        }
      }
    };
    // The update adapter is built but never kept
    new EntityDeletionOrUpdateAdapter<FuelEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `fuel` SET `id` = ?,`eventType` = ?,`severityLevel` = ?,`isUpdatable` = ?,`level` = ?,`unit` = ?,`criticalThreshold` = ?,`criticalThresholdPercentage` = ?,`warningThresholdPercentage` = ?,`vehicleId` = ?,`FuelLevelUnit` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventType());
        stmt.bindLong(3, value.getSeverityLevel());
        stmt.bindLong(4, value.getIsUpdatable());
        stmt.bindLong(5, value.getLevel());
        if (value.getUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnit());
        }
        stmt.bindLong(7, value.getCriticalThreshold());
        stmt.bindDouble(8, value.getCriticalThresholdPercentage());
        stmt.bindDouble(9, value.getWarningThresholdPercentage());
        stmt.bindLong(10, value.getVehicleId());
        if (value.getFuelLevelUnit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getFuelLevelUnit());
        }
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fuel";
        return _query;
      }
    };
  }

  @Override
  public void insert(FuelEntity fuelEntity) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // no partial write is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuelEntity.insert(fuelEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Borrows the shared compiled DELETE; the finally block hands it back even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned only after endTransaction, on both the success and the failure path.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public FuelEntity getFuel(int vehicleId) {
    // Filters on vehicleId, not id. If several rows share the vehicle, only the first one the
    // cursor yields is returned. With no match the method returns null.
    final String _sql = "SELECT * FROM fuel where vehicleId = ?";
    // Pooled query with one argument slot; the finally block releases it exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once by name, so a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfSeverityLevel = _cursor.getColumnIndexOrThrow("severityLevel");
      final int _cursorIndexOfIsUpdatable = _cursor.getColumnIndexOrThrow("isUpdatable");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
      final int _cursorIndexOfCriticalThreshold = _cursor.getColumnIndexOrThrow("criticalThreshold");
      final int _cursorIndexOfCriticalThresholdPercentage = _cursor.getColumnIndexOrThrow("criticalThresholdPercentage");
      final int _cursorIndexOfWarningThresholdPercentage = _cursor.getColumnIndexOrThrow("warningThresholdPercentage");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfFuelLevelUnit = _cursor.getColumnIndexOrThrow("FuelLevelUnit");
      final FuelEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new FuelEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setEventType(_cursor.getInt(_cursorIndexOfEventType));
        _result.setSeverityLevel(_cursor.getInt(_cursorIndexOfSeverityLevel));
        _result.setIsUpdatable(_cursor.getInt(_cursorIndexOfIsUpdatable));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.setUnit(_cursor.getString(_cursorIndexOfUnit));
        _result.setCriticalThreshold(_cursor.getInt(_cursorIndexOfCriticalThreshold));
        _result.setCriticalThresholdPercentage(_cursor.getFloat(_cursorIndexOfCriticalThresholdPercentage));
        _result.setWarningThresholdPercentage(_cursor.getFloat(_cursorIndexOfWarningThresholdPercentage));
        _result.setVehicleId(_cursor.getInt(_cursorIndexOfVehicleId));
        _result.setFuelLevelUnit(_cursor.getString(_cursorIndexOfFuelLevelUnit));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor before the query goes back to the pool, on every path, including a
      // thrown exception.
      _cursor.close();
      _statement.release();
    }
  }
}
