/*
 * Implements the battery DAO over a RoomDatabase, using one insertion adapter and two reusable
 * prepared statements built in the constructor. Each write runs inside a database transaction that
 * is marked successful only after the statement completes, so an exception makes endTransaction
 * roll back. Shared statements are acquired before the transaction and released in the finally
 * block after it ends. The lookup binds into a pooled query object, which is released together
 * with its cursor.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.signalR.models.DashboardVehicleBatteryStatus;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryDaoImpl implements BatteryDao {
  // The database every adapter and statement is bound to; it is passed in by the caller and never
  // replaced.
  private final RoomDatabase __db;

  // Raw-typed adapter whose insert binds a DashboardVehicleBatteryStatus into the INSERT OR
  // REPLACE statement below.
  private final EntityInsertionAdapter __insertionAdapterOfDashboardVehicleBatteryStatus;

  // Compiled once and reused across updateStatus calls through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BatteryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDashboardVehicleBatteryStatus = new EntityInsertionAdapter<DashboardVehicleBatteryStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a status object still holding id 0 is not
        // stored under key 0. Any other id is kept, and OR REPLACE then overwrites a row that
        // conflicts on it.
        return "INSERT OR REPLACE INTO `Battery`(`id`,`BatteryVolt`,`BatteryUnit`,`EventType`,`BatteryStatus`,`isUpdatable`,`SeverityLevel`,`vehicleId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardVehicleBatteryStatus value) {
        // Parameters are positional and must follow the column order in createQuery: id is 1,
        // BatteryVolt is 2, and so on through vehicleId at 8.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getBatteryVolt());
        // A null unit or event type is bound as SQL NULL through bindNull, so bindString never
        // receives null.
        if (value.getBatteryUnit() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBatteryUnit());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventType());
        }
        stmt.bindLong(5, value.getBatteryStatus());
        stmt.bindLong(6, value.getIsUpdatable());
        stmt.bindLong(7, value.getSeverityLevel());
        stmt.bindLong(8, value.getVehicleId());
      }
    };
    new EntityDeletionOrUpdateAdapter<DashboardVehicleBatteryStatus>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Battery` SET `id` = ?,`BatteryVolt` = ?,`BatteryUnit` = ?,`EventType` = ?,`BatteryStatus` = ?,`isUpdatable` = ?,`SeverityLevel` = ?,`vehicleId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardVehicleBatteryStatus value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getBatteryVolt());
        if (value.getBatteryUnit() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBatteryUnit());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventType());
        }
        stmt.bindLong(5, value.getBatteryStatus());
        stmt.bindLong(6, value.getIsUpdatable());
        stmt.bindLong(7, value.getSeverityLevel());
        stmt.bindLong(8, value.getVehicleId());
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by vehicleId, not by id, so every row for that vehicle gets the new
        // values; for example, two rows with vehicleId 7 would both change. The lowercase battery
        // names the same table as `Battery`, because SQLite table names ignore case.
        final String _query = "UPDATE battery SET BatteryVolt = ?, BatteryUnit = ?, BatteryStatus = ? WHERE vehicleId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM battery";
        return _query;
      }
    };
  }

  @Override
  public void insert(DashboardVehicleBatteryStatus batteryEntity) {
    // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the insert
    // back instead of committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDashboardVehicleBatteryStatus.insert(batteryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStatus(double batteryVolt, String batteryUnit, int batteryStatus, int vehicleId) {
    // Acquired before the transaction begins and released only after endTransaction, so the
    // statement is not handed out again while still bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Indexes 1 to 4 match the placeholders in this order: voltage, unit, status, vehicle id.
      _stmt.bindDouble(_argIndex, batteryVolt);
      _argIndex = 2;
      if (batteryUnit == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, batteryUnit);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, batteryStatus);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, vehicleId);
      // The count of changed rows is ignored; a vehicle id with no row gives zero changes and no
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public DashboardVehicleBatteryStatus getByVehicleId(int vehicleId) {
    final String _sql = "SELECT * FROM battery where vehicleId = ?";
    // Acquires a pooled query with room for one argument, the vehicle id; the release in the
    // finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // If the table lacks any expected column, getColumnIndexOrThrow throws an exception instead
      // of leaving a wrong index to be read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBatteryVolt = _cursor.getColumnIndexOrThrow("BatteryVolt");
      final int _cursorIndexOfBatteryUnit = _cursor.getColumnIndexOrThrow("BatteryUnit");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("EventType");
      final int _cursorIndexOfBatteryStatus = _cursor.getColumnIndexOrThrow("BatteryStatus");
      final int _cursorIndexOfIsUpdatable = _cursor.getColumnIndexOrThrow("isUpdatable");
      final int _cursorIndexOfSeverityLevel = _cursor.getColumnIndexOrThrow("SeverityLevel");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final DashboardVehicleBatteryStatus _result;
      // Only the first matching row is mapped; further rows for the same vehicle are ignored, and
      // no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new DashboardVehicleBatteryStatus();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setBatteryVolt(_cursor.getDouble(_cursorIndexOfBatteryVolt));
        _result.setBatteryUnit(_cursor.getString(_cursorIndexOfBatteryUnit));
        _result.setEventType(_cursor.getString(_cursorIndexOfEventType));
        _result.setBatteryStatus(_cursor.getInt(_cursorIndexOfBatteryStatus));
        _result.setIsUpdatable(_cursor.getInt(_cursorIndexOfIsUpdatable));
        _result.setSeverityLevel(_cursor.getInt(_cursorIndexOfSeverityLevel));
        _result.setVehicleId(_cursor.getInt(_cursorIndexOfVehicleId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released both on a normal return and when an exception
      // is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // Deletes every row regardless of vehicle, using the same acquire, transaction and release
    // order as updateStatus.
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
