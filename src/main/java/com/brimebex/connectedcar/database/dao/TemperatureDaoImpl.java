/*
 * Implements the temperature DAO over a RoomDatabase, using one insertion adapter and two shared
 * prepared statements built in the constructor. Each write wraps its statement in a transaction
 * that commits only if setTransactionSuccessful is reached; otherwise endTransaction rolls back.
 * Shared statements are acquired before the transaction and released after it ends. getByVehicleId
 * reads through a pooled query and maps at most one row into a new TemperatureEntity.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.TemperatureEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemperatureDaoImpl implements TemperatureDao {
  private final RoomDatabase __db;

  // Raw-typed adapter that binds a TemperatureEntity into the eleven-column INSERT OR REPLACE
  // statement below.
  private final EntityInsertionAdapter __insertionAdapterOfTemperatureEntity;

  // Compiled once and reused across updateLevelAndUnit calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateLevelAndUnit;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TemperatureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemperatureEntity = new EntityInsertionAdapter<TemperatureEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an id of 0 as NULL instead of 0, while a nonzero id is kept, so OR REPLACE
        // overwrites a row that conflicts on it.
        return "INSERT OR REPLACE INTO `temperature`(`id`,`eventType`,`level`,`isUpdatable`,`count`,`unit`,`criticalThreshold`,`criticalThresholdPercentage`,`warningThresholdPercentage`,`severityLevel`,`vehicleId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemperatureEntity value) {
        // Bindings are positional and follow the column list exactly: id 1, eventType 2, level 3,
        // and so on through vehicleId at 11. Adding a column means shifting every later index.
        stmt.bindLong(1, value.getId());
        // Here eventType is an integer column bound with bindLong, whereas the battery row stores
        // it as a string.
        stmt.bindLong(2, value.getEventType());
        stmt.bindLong(3, value.getLevel());
        stmt.bindLong(4, value.getIsUpdatable());
        stmt.bindLong(5, value.getCount());
        // A null unit is bound as SQL NULL, because bindString does not accept null.
        if (value.getUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnit());
        }
        stmt.bindLong(7, value.getCriticalThreshold());
        // The two percentages are bound as doubles, while the threshold itself is bound as an
        // integer.
        stmt.bindDouble(8, value.getCriticalThresholdPercentage());
        stmt.bindDouble(9, value.getWarningThresholdPercentage());
        stmt.bindLong(10, value.getSeverityLevel());
        stmt.bindLong(11, value.getVehicleId());
      }
    };
    new EntityDeletionOrUpdateAdapter<TemperatureEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `temperature` SET `id` = ?,`eventType` = ?,`level` = ?,`isUpdatable` = ?,`count` = ?,`unit` = ?,`criticalThreshold` = ?,`criticalThresholdPercentage` = ?,`warningThresholdPercentage` = ?,`severityLevel` = ?,`vehicleId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemperatureEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getEventType());
        stmt.bindLong(3, value.getLevel());
        stmt.bindLong(4, value.getIsUpdatable());
        stmt.bindLong(5, value.getCount());
        if (value.getUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnit());
        }
        stmt.bindLong(7, value.getCriticalThreshold());
        stmt.bindDouble(8, value.getCriticalThresholdPercentage());
        stmt.bindDouble(9, value.getWarningThresholdPercentage());
        stmt.bindLong(10, value.getSeverityLevel());
        stmt.bindLong(11, value.getVehicleId());
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfUpdateLevelAndUnit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only level and unit are set; for example, level 40 and unit "C" for vehicleId 3 change
        // just those two columns on every row whose vehicleId is 3.
        final String _query = "UPDATE temperature SET level = ?, unit = ? where vehicleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temperature";
        return _query;
      }
    };
  }

  @Override
  public void insert(TemperatureEntity temperatureEntity) {
    // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the insert
    // back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTemperatureEntity.insert(temperatureEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLevelAndUnit(int level, String unit, int vehicleId) {
    // Acquired before the transaction and released only after endTransaction in the finally block,
    // so the statement goes back even when binding or execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLevelAndUnit.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is level, 2 is unit and 3 is vehicleId, matching the placeholder order in the
      // shared query.
      _stmt.bindLong(_argIndex, level);
      _argIndex = 2;
      if (unit == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, unit);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, vehicleId);
      // The changed-row count is discarded; an unknown vehicleId updates nothing and raises no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLevelAndUnit.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Deletes every temperature row regardless of vehicle, using the same acquire, transaction and
    // release order as the update.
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
  public TemperatureEntity getByVehicleId(int vehicleId) {
    final String _sql = "SELECT * FROM temperature where vehicleId = ?";
    // Acquires a pooled query sized for one argument; it is released in the finally block together
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws an exception if the table lacks any of these eleven columns,
      // so a schema mismatch fails here instead of mapping wrong values.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfIsUpdatable = _cursor.getColumnIndexOrThrow("isUpdatable");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfUnit = _cursor.getColumnIndexOrThrow("unit");
      final int _cursorIndexOfCriticalThreshold = _cursor.getColumnIndexOrThrow("criticalThreshold");
      final int _cursorIndexOfCriticalThresholdPercentage = _cursor.getColumnIndexOrThrow("criticalThresholdPercentage");
      final int _cursorIndexOfWarningThresholdPercentage = _cursor.getColumnIndexOrThrow("warningThresholdPercentage");
      final int _cursorIndexOfSeverityLevel = _cursor.getColumnIndexOrThrow("severityLevel");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final TemperatureEntity _result;
      // Only the first matching row is mapped; further rows for the same vehicle are ignored, and
      // an empty result returns null.
      if(_cursor.moveToFirst()) {
        _result = new TemperatureEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setEventType(_cursor.getInt(_cursorIndexOfEventType));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.setIsUpdatable(_cursor.getInt(_cursorIndexOfIsUpdatable));
        _result.setCount(_cursor.getInt(_cursorIndexOfCount));
        _result.setUnit(_cursor.getString(_cursorIndexOfUnit));
        _result.setCriticalThreshold(_cursor.getInt(_cursorIndexOfCriticalThreshold));
        // Both percentages are read with getFloat, so a value written through bindDouble comes
        // back at float precision.
        _result.setCriticalThresholdPercentage(_cursor.getFloat(_cursorIndexOfCriticalThresholdPercentage));
        _result.setWarningThresholdPercentage(_cursor.getFloat(_cursorIndexOfWarningThresholdPercentage));
        _result.setSeverityLevel(_cursor.getInt(_cursorIndexOfSeverityLevel));
        _result.setVehicleId(_cursor.getInt(_cursorIndexOfVehicleId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the normal return and an exception, so neither the cursor nor the pooled
      // query is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
