/*
 * Writes, looks up and prunes last tracking records per vehicle in last_tracking_info. Inserts go
 * through one insert-or-replace adapter inside a transaction. Pruning reuses one compiled DELETE
 * that keeps only rows with vehicleId 0. findByVehicleId maps the first matching row back to an
 * entity, or returns null. The device-connected flag is stored as 1 or 0 and turned back into a
 * boolean on read, so the write side and the read side must agree on that encoding.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.LastTrackingInfoEntity;

@SuppressWarnings("unchecked")
public final class LastTrackingInfoDaoImpl implements LastTrackingInfoDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfLastTrackingInfoEntity;
  /**
   * Holds the vehicleId != 0 delete that backs deleteAllExceptForVehicle; it does not remove every
   * row.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll_1;

  public LastTrackingInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastTrackingInfoEntity = new EntityInsertionAdapter<LastTrackingInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign the key when id is an
        // integer primary key. OR REPLACE overwrites a row that clashes on a key. These eleven
        // columns set the order of the bind indexes below.
        return "INSERT OR REPLACE INTO `last_tracking_info`(`id`,`vehicleId`,`speed`,`temperature`,`odometer`,`lastCommunicationTime`,`vehicleStatus`,`isDeviceConnected`,`gpsCourse`,`dtcCount`,`rpm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastTrackingInfoEntity value) {
        // Each index matches one column of createQuery in order; changing one side alone shifts
        // values into the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVehicleId());
        stmt.bindLong(3, value.getSpeed());
        stmt.bindLong(4, value.getTemperature());
        stmt.bindLong(5, value.getOdometer());
        // A null last communication time is stored as SQL NULL and comes back as null from
        // findByVehicleId.
        if (value.getLastCommunicationTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastCommunicationTime());
        }
        stmt.bindLong(7, value.getVehicleStatus());
        final int _tmp;
        // The flag is read straight from the IsDeviceConnected field rather than a getter, and
        // stored as 1 for true and 0 for false.
        _tmp = value.IsDeviceConnected ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getGpsCourse());
        stmt.bindLong(10, value.getDTCCount());
        stmt.bindLong(11, value.getRPM());
      }
    };
    // The deletion and update adapters and the first two statements are built but never kept
    new EntityDeletionOrUpdateAdapter<LastTrackingInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `last_tracking_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastTrackingInfoEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<LastTrackingInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `last_tracking_info` SET `id` = ?,`vehicleId` = ?,`speed` = ?,`temperature` = ?,`odometer` = ?,`lastCommunicationTime` = ?,`vehicleStatus` = ?,`isDeviceConnected` = ?,`gpsCourse` = ?,`dtcCount` = ?,`rpm` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastTrackingInfoEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVehicleId());
        stmt.bindLong(3, value.getSpeed());
        stmt.bindLong(4, value.getTemperature());
        stmt.bindLong(5, value.getOdometer());
        if (value.getLastCommunicationTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastCommunicationTime());
        }
        stmt.bindLong(7, value.getVehicleStatus());
        final int _tmp;
        _tmp = value.IsDeviceConnected ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getGpsCourse());
        stmt.bindLong(10, value.getDTCCount());
        stmt.bindLong(11, value.getRPM());
        stmt.bindLong(12, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM last_tracking_info WHERE vehicleId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM last_tracking_info";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row except those with vehicleId 0. With rows for vehicles 0, 3 and 7
        // stored, only the row for 0 survives.
        final String _query = "DELETE FROM last_tracking_info WHERE vehicleId != 0";
        return _query;
      }
    };
  }

  @Override
  public void insert(LastTrackingInfoEntity lastTrackingInfoEntity) {
    // setTransactionSuccessful is reached only if the insert returns normally; on an exception,
    // endTransaction rolls back and nothing partial is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastTrackingInfoEntity.insert(lastTrackingInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllExceptForVehicle() {
    // Borrows the shared compiled delete; the finally block hands it back even if execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll_1.release(_stmt);
    }
  }

  @Override
  public LastTrackingInfoEntity findByVehicleId(int nextVehicleId) {
    // Filters on vehicleId rather than id. Only the first matching row is mapped, and no match
    // gives null.
    final String _sql = "SELECT * FROM last_tracking_info WHERE vehicleId = ?";
    // Pooled query with one argument slot, released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, nextVehicleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column is resolved by name up front, so a schema mismatch throws before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfOdometer = _cursor.getColumnIndexOrThrow("odometer");
      final int _cursorIndexOfLastCommunicationTime = _cursor.getColumnIndexOrThrow("lastCommunicationTime");
      final int _cursorIndexOfVehicleStatus = _cursor.getColumnIndexOrThrow("vehicleStatus");
      final int _cursorIndexOfIsDeviceConnected = _cursor.getColumnIndexOrThrow("isDeviceConnected");
      final int _cursorIndexOfGpsCourse = _cursor.getColumnIndexOrThrow("gpsCourse");
      final int _cursorIndexOfDTCCount = _cursor.getColumnIndexOrThrow("dtcCount");
      final int _cursorIndexOfRPM = _cursor.getColumnIndexOrThrow("rpm");
      final LastTrackingInfoEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new LastTrackingInfoEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setVehicleId(_cursor.getInt(_cursorIndexOfVehicleId));
        _result.setSpeed(_cursor.getInt(_cursorIndexOfSpeed));
        _result.setTemperature(_cursor.getInt(_cursorIndexOfTemperature));
        _result.setOdometer(_cursor.getInt(_cursorIndexOfOdometer));
        _result.setLastCommunicationTime(_cursor.getString(_cursorIndexOfLastCommunicationTime));
        _result.setVehicleStatus(_cursor.getInt(_cursorIndexOfVehicleStatus));
        final int _tmp;
        // Any nonzero stored value means connected: 1 or 2 become true, and 0 becomes false.
        _tmp = _cursor.getInt(_cursorIndexOfIsDeviceConnected);
        _result.IsDeviceConnected = _tmp != 0;
        _result.setGpsCourse(_cursor.getInt(_cursorIndexOfGpsCourse));
        _result.setDTCCount(_cursor.getInt(_cursorIndexOfDTCCount));
        _result.setRPM(_cursor.getInt(_cursorIndexOfRPM));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Close, then release, on every path, including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
