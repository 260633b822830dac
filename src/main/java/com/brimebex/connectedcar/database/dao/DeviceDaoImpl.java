/*
 * Stores and loads DeviceEntity rows in the SQLite `device` table through Room. The constructor
 * wires reusable statement helpers to one RoomDatabase. insert, insertAll and update copy entity
 * fields into those statements by position, inside a transaction, and deleteAll runs a shared
 * DELETE statement. The four read methods each acquire a RoomSQLiteQuery, resolve every column
 * index by name once, then copy cursor rows into fresh DeviceEntity objects through setters.
 * Single-row lookups return null when nothing matches, and list lookups return an empty list.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for the `device` table. Every read maps all 23 columns into a
 * DeviceEntity, and every write runs inside a transaction on __db.
 */
public final class DeviceDaoImpl implements DeviceDao {
  /**
   * The database that every statement helper and transaction in this class goes through. The
   * writes open their transactions on it, so the helper statements built on the same instance run
   * inside those transactions.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert and insertAll. Its INSERT OR REPLACE tells SQLite to delete any existing row
   * that would break a uniqueness or primary-key constraint and then write the new row, instead of
   * failing with a conflict.
   */
  private final EntityInsertionAdapter<DeviceEntity> __insertionAdapterOfDeviceEntity;

  /**
   * Used only by update. Its UPDATE OR ABORT makes a constraint violation abort the statement and
   * throw, which unwinds update before setTransactionSuccessful so the transaction rolls back.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceEntity> __updateAdapterOfDeviceEntity;

  /**
   * Shared DELETE with no WHERE clause, used by deleteAll. Acquiring and releasing it through the
   * helper lets repeated deleteAll calls reuse one statement object.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Each helper is handed __db so its statement is compiled and executed against that database.
   * Only the helpers kept in fields are reached by the methods below.
   */
  public DeviceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceEntity = new EntityInsertionAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions used in bind() below: `id` is 1 and
        // `isDTCSupported` is 23. Adding or reordering a column means renumbering every bindX
        // call to match, or values land in the wrong column.
        return "INSERT OR REPLACE INTO `device`(`id`,`type`,`url`,`name`,`serialNumber`,`activationCode`,`username`,`isHotspot`,`password`,`vehicleId`,`vehicleName`,`vehicleModel`,`vehicleMake`,`vehicleYear`,`vehiclePlateNumber`,`vehicleStatus`,`vehicleImageURL`,`isEnabled`,`EndDate`,`StartDate`,`DevicePlan`,`isHotSpotAvailable`,`isDTCSupported`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // The numeric fields here (id, type, isHotspot, vehicleId, vehicleStatus) go straight to
        // bindLong. No null check is needed because they are read back with getInt and set through
        // int setters.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getUrl() == null) {
          // Storing SQL NULL lets the readers below get null back from Cursor.getString, so a null
          // url round-trips as null rather than as some placeholder string.
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSerialNumber());
        }
        if (value.getActivationCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActivationCode());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUsername());
        }
        // isHotspot is written as a plain number and read back with getInt. The flags isEnabled,
        // isHotSpotAvailable and isDTCSupported are booleans encoded as 0 or 1.
        stmt.bindLong(8, value.getIsHotspot());
        if (value.getPassword() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPassword());
        }
        // vehicleId is the column that getById matches against and that getAllDevices requires to
        // be above zero, so the value bound here decides whether those queries find the row.
        stmt.bindLong(10, value.getVehicleId());
        if (value.getVehicleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVehicleName());
        }
        if (value.getVehicleModel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVehicleModel());
        }
        if (value.getVehicleMake() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVehicleMake());
        }
        if (value.getVehicleYear() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVehicleYear());
        }
        if (value.getVehiclePlateNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVehiclePlateNumber());
        }
        // vehicleStatus is bound as a number with no range check; whatever int the entity holds is
        // stored.
        stmt.bindLong(16, value.getVehicleStatus());
        if (value.getVehicleImageURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVehicleImageURL());
        }
        final int _tmp;
        // Booleans become integers: true is stored as 1 and false as 0. The readers decode with !=
        // 0, so any nonzero stored value would read back as true.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getEndDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEndDate());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStartDate());
        }
        if (value.getDevicePlan() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDevicePlan());
        }
        final int _tmp_1;
        _tmp_1 = value.isHotSpotAvailable() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        // isDTCSupported uses the same 0/1 encoding, written inline. It is the last of the 23
        // insert positions, matching the last column in the insert column list.
        stmt.bindLong(23, value.isDTCSupported() ? 1 : 0);
      }
    };
    new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // The delete-by-id adapter binds only the key at position 1.
        return "DELETE FROM `device` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDeviceEntity = new EntityDeletionOrUpdateAdapter<DeviceEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 24 placeholders: 23 SET values in the same order as the insert, then the WHERE
        // key.
        return "UPDATE OR ABORT `device` SET `id` = ?,`type` = ?,`url` = ?,`name` = ?,`serialNumber` = ?,`activationCode` = ?,`username` = ?,`isHotspot` = ?,`password` = ?,`vehicleId` = ?,`vehicleName` = ?,`vehicleModel` = ?,`vehicleMake` = ?,`vehicleYear` = ?,`vehiclePlateNumber` = ?,`vehicleStatus` = ?,`vehicleImageURL` = ?,`isEnabled` = ?,`EndDate` = ?,`StartDate` = ?,`DevicePlan` = ?,`isHotSpotAvailable` = ?,`isDTCSupported` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceEntity value) {
        // Positions 1 to 23 mirror the insert binding exactly. Any change to one binder has to be
        // made in the other too.
        stmt.bindLong(1, value.getId());
        // Position 2 onward matches the insert binder column for column, so the same null handling
        // and boolean encoding apply here.
        stmt.bindLong(2, value.getType());
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSerialNumber());
        }
        if (value.getActivationCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActivationCode());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUsername());
        }
        stmt.bindLong(8, value.getIsHotspot());
        if (value.getPassword() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPassword());
        }
        // As in the insert binder, vehicleId goes in by number. Changing it through update can
        // move a row in or out of what getById and getAllDevices return.
        stmt.bindLong(10, value.getVehicleId());
        if (value.getVehicleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVehicleName());
        }
        if (value.getVehicleModel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVehicleModel());
        }
        if (value.getVehicleMake() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVehicleMake());
        }
        if (value.getVehicleYear() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVehicleYear());
        }
        if (value.getVehiclePlateNumber() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getVehiclePlateNumber());
        }
        stmt.bindLong(16, value.getVehicleStatus());
        if (value.getVehicleImageURL() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getVehicleImageURL());
        }
        final int _tmp;
        // The boolean encoding matches the insert binder: true becomes 1 and false becomes 0,
        // which getAllDevices relies on when it filters with isHotSpotAvailable = 1.
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(18, _tmp);
        if (value.getEndDate() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEndDate());
        }
        if (value.getStartDate() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStartDate());
        }
        if (value.getDevicePlan() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getDevicePlan());
        }
        final int _tmp_1;
        _tmp_1 = value.isHotSpotAvailable() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        stmt.bindLong(23, value.isDTCSupported() ? 1 : 0);
        // Position 24 fills the WHERE key from the same getId as the SET value at position 1. The
        // row is found by the entity's current id and its id is rewritten to the same value. If no
        // row has that id, the statement changes nothing and raises no error.
        stmt.bindLong(24, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM device WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row in `device`; on an empty table it simply
        // deletes nothing.
        final String _query = "DELETE FROM device";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE device SET vehicleId = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DeviceEntity> devices) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceEntity.insert(devices);
      // Reached only if every insert returned normally. endTransaction in the finally block
      // commits when this flag was set and rolls back otherwise, so an exception midway discards
      // the earlier rows of the batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeviceEntity> getAll() {
    final String _sql = "SELECT * FROM device";
    // Zero bind arguments. The query object comes from a shared pool and must be released, which
    // the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before the row loop, so SELECT * column order
      // does not matter. getColumnIndexOrThrow throws IllegalArgumentException if any of the 23
      // columns is missing, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("serialNumber");
      final int _cursorIndexOfActivationCode = _cursor.getColumnIndexOrThrow("activationCode");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfIsHotspot = _cursor.getColumnIndexOrThrow("isHotspot");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfVehicleName = _cursor.getColumnIndexOrThrow("vehicleName");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicleModel");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicleMake");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicleYear");
      final int _cursorIndexOfVehiclePlateNumber = _cursor.getColumnIndexOrThrow("vehiclePlateNumber");
      final int _cursorIndexOfVehicleStatus = _cursor.getColumnIndexOrThrow("vehicleStatus");
      final int _cursorIndexOfVehicleImageURL = _cursor.getColumnIndexOrThrow("vehicleImageURL");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isEnabled");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("EndDate");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("StartDate");
      final int _cursorIndexOfDevicePlan = _cursor.getColumnIndexOrThrow("DevicePlan");
      final int _cursorIndexOfIsHotSpotAvailable = _cursor.getColumnIndexOrThrow("isHotSpotAvailable");
      final int _cursorIndexOfIsDTCSupported = _cursor.getColumnIndexOrThrow("isDTCSupported");
      // Sizing the list from getCount avoids regrowth while rows are added: a table with 3 rows
      // gives an initial capacity of 3.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once. With
      // no rows it returns false at once and the list stays empty.
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpUrl;
        // getString returns null for a SQL NULL cell, so text columns written with bindNull come
        // back as null here.
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpActivationCode;
        _tmpActivationCode = _cursor.getString(_cursorIndexOfActivationCode);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final int _tmpIsHotspot;
        _tmpIsHotspot = _cursor.getInt(_cursorIndexOfIsHotspot);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        final String _tmpVehicleName;
        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
        final String _tmpVehicleModel;
        _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
        final String _tmpVehicleMake;
        _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
        final String _tmpVehicleYear;
        _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
        final String _tmpVehiclePlateNumber;
        _tmpVehiclePlateNumber = _cursor.getString(_cursorIndexOfVehiclePlateNumber);
        final int _tmpVehicleStatus;
        _tmpVehicleStatus = _cursor.getInt(_cursorIndexOfVehicleStatus);
        final String _tmpVehicleImageURL;
        _tmpVehicleImageURL = _cursor.getString(_cursorIndexOfVehicleImageURL);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        // Decodes the stored integer: 1 gives true and 0 gives false. Any other nonzero value also
        // gives true.
        _tmpIsEnabled = _tmp != 0;
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpDevicePlan;
        _tmpDevicePlan = _cursor.getString(_cursorIndexOfDevicePlan);
        final boolean _tmpIsHotSpotAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHotSpotAvailable);
        _tmpIsHotSpotAvailable = _tmp_1 != 0;
        // The entity is built with the no-arg constructor and then filled by setters. DeviceEntity
        // therefore needs a public no-arg constructor and a setter for each of the 23 columns.
        _item = new DeviceEntity();
        _item.setId(_tmpId);
        _item.setType(_tmpType);
        _item.setUrl(_tmpUrl);
        _item.setName(_tmpName);
        _item.setSerialNumber(_tmpSerialNumber);
        _item.setActivationCode(_tmpActivationCode);
        _item.setUsername(_tmpUsername);
        _item.setIsHotspot(_tmpIsHotspot);
        _item.setPassword(_tmpPassword);
        _item.setVehicleId(_tmpVehicleId);
        _item.setVehicleName(_tmpVehicleName);
        _item.setVehicleModel(_tmpVehicleModel);
        _item.setVehicleMake(_tmpVehicleMake);
        _item.setVehicleYear(_tmpVehicleYear);
        _item.setVehiclePlateNumber(_tmpVehiclePlateNumber);
        _item.setVehicleStatus(_tmpVehicleStatus);
        _item.setVehicleImageURL(_tmpVehicleImageURL);
        _item.setEnabled(_tmpIsEnabled);
        _item.setEndDate(_tmpEndDate);
        _item.setStartDate(_tmpStartDate);
        _item.setDevicePlan(_tmpDevicePlan);
        _item.setHotSpotAvailable(_tmpIsHotSpotAvailable);
        // isDTCSupported is decoded inline with the same != 0 rule before the finished entity is
        // added.
        _item.setDTCSupported(_cursor.getInt(_cursorIndexOfIsDTCSupported) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups run in finally, after a normal return or a mapping exception. The cursor is
      // closed, and the pooled query is handed back for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but deleteAll discards it, so
      // callers cannot tell an empty table from a full one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DeviceEntity getById(int id) {
    final String _sql = "SELECT * FROM device where vehicleId = ?";
    // One bind slot. SQLite parameters are 1-based, which is why _argIndex starts at 1 for the
    // single ? in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("serialNumber");
      final int _cursorIndexOfActivationCode = _cursor.getColumnIndexOrThrow("activationCode");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfIsHotspot = _cursor.getColumnIndexOrThrow("isHotspot");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfVehicleName = _cursor.getColumnIndexOrThrow("vehicleName");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicleModel");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicleMake");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicleYear");
      final int _cursorIndexOfVehiclePlateNumber = _cursor.getColumnIndexOrThrow("vehiclePlateNumber");
      final int _cursorIndexOfVehicleStatus = _cursor.getColumnIndexOrThrow("vehicleStatus");
      final int _cursorIndexOfVehicleImageURL = _cursor.getColumnIndexOrThrow("vehicleImageURL");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isEnabled");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("EndDate");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("StartDate");
      final int _cursorIndexOfDevicePlan = _cursor.getColumnIndexOrThrow("DevicePlan");
      final int _cursorIndexOfIsHotSpotAvailable = _cursor.getColumnIndexOrThrow("isHotSpotAvailable");
      final int _cursorIndexOfIsDTCSupported = _cursor.getColumnIndexOrThrow("isDTCSupported");
      final DeviceEntity _result;
      // moveToFirst is false when no row matched, which sends control to the null branch. Only the
      // first matching row is mapped, and any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpActivationCode;
        _tmpActivationCode = _cursor.getString(_cursorIndexOfActivationCode);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final int _tmpIsHotspot;
        _tmpIsHotspot = _cursor.getInt(_cursorIndexOfIsHotspot);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        final String _tmpVehicleName;
        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
        final String _tmpVehicleModel;
        _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
        final String _tmpVehicleMake;
        _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
        final String _tmpVehicleYear;
        _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
        final String _tmpVehiclePlateNumber;
        _tmpVehiclePlateNumber = _cursor.getString(_cursorIndexOfVehiclePlateNumber);
        final int _tmpVehicleStatus;
        _tmpVehicleStatus = _cursor.getInt(_cursorIndexOfVehicleStatus);
        final String _tmpVehicleImageURL;
        _tmpVehicleImageURL = _cursor.getString(_cursorIndexOfVehicleImageURL);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpDevicePlan;
        _tmpDevicePlan = _cursor.getString(_cursorIndexOfDevicePlan);
        final boolean _tmpIsHotSpotAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHotSpotAvailable);
        _tmpIsHotSpotAvailable = _tmp_1 != 0;
        // Filled the same way as the list readers: no-arg constructor, then one setter per column.
        _result = new DeviceEntity();
        _result.setId(_tmpId);
        _result.setType(_tmpType);
        _result.setUrl(_tmpUrl);
        _result.setName(_tmpName);
        _result.setSerialNumber(_tmpSerialNumber);
        _result.setActivationCode(_tmpActivationCode);
        _result.setUsername(_tmpUsername);
        _result.setIsHotspot(_tmpIsHotspot);
        _result.setPassword(_tmpPassword);
        _result.setVehicleId(_tmpVehicleId);
        _result.setVehicleName(_tmpVehicleName);
        _result.setVehicleModel(_tmpVehicleModel);
        _result.setVehicleMake(_tmpVehicleMake);
        _result.setVehicleYear(_tmpVehicleYear);
        _result.setVehiclePlateNumber(_tmpVehiclePlateNumber);
        _result.setVehicleStatus(_tmpVehicleStatus);
        _result.setVehicleImageURL(_tmpVehicleImageURL);
        _result.setEnabled(_tmpIsEnabled);
        _result.setEndDate(_tmpEndDate);
        _result.setStartDate(_tmpStartDate);
        _result.setDevicePlan(_tmpDevicePlan);
        _result.setHotSpotAvailable(_tmpIsHotSpotAvailable);
        _result.setDTCSupported(_cursor.getInt(_cursorIndexOfIsDTCSupported) != 0);
      } else {
        // A missing row is reported as null, not as an exception or an empty entity, so callers
        // must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(DeviceEntity device) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceEntity.insert(device);
      // Skipped if insert throws, so endTransaction then rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeviceEntity> getAllDevices() {
    // The filter tests = 1 while the readers treat any nonzero value as true. The binders in this
    // class only ever store 0 or 1, so the two rules agree for rows written here.
    final String _sql = "SELECT * FROM device where vehicleId > 0 AND isHotSpotAvailable = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("serialNumber");
      final int _cursorIndexOfActivationCode = _cursor.getColumnIndexOrThrow("activationCode");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfIsHotspot = _cursor.getColumnIndexOrThrow("isHotspot");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfVehicleName = _cursor.getColumnIndexOrThrow("vehicleName");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicleModel");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicleMake");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicleYear");
      final int _cursorIndexOfVehiclePlateNumber = _cursor.getColumnIndexOrThrow("vehiclePlateNumber");
      final int _cursorIndexOfVehicleStatus = _cursor.getColumnIndexOrThrow("vehicleStatus");
      final int _cursorIndexOfVehicleImageURL = _cursor.getColumnIndexOrThrow("vehicleImageURL");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isEnabled");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("EndDate");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("StartDate");
      final int _cursorIndexOfDevicePlan = _cursor.getColumnIndexOrThrow("DevicePlan");
      final int _cursorIndexOfIsHotSpotAvailable = _cursor.getColumnIndexOrThrow("isHotSpotAvailable");
      final int _cursorIndexOfIsDTCSupported = _cursor.getColumnIndexOrThrow("isDTCSupported");
      // From here the mapping is identical to getAll: indexes resolved once, one DeviceEntity per
      // row, and the cursor and query released in finally.
      final List<DeviceEntity> _result = new ArrayList<DeviceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpActivationCode;
        _tmpActivationCode = _cursor.getString(_cursorIndexOfActivationCode);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final int _tmpIsHotspot;
        _tmpIsHotspot = _cursor.getInt(_cursorIndexOfIsHotspot);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        final String _tmpVehicleName;
        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
        final String _tmpVehicleModel;
        _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
        final String _tmpVehicleMake;
        _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
        final String _tmpVehicleYear;
        _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
        final String _tmpVehiclePlateNumber;
        _tmpVehiclePlateNumber = _cursor.getString(_cursorIndexOfVehiclePlateNumber);
        final int _tmpVehicleStatus;
        _tmpVehicleStatus = _cursor.getInt(_cursorIndexOfVehicleStatus);
        final String _tmpVehicleImageURL;
        _tmpVehicleImageURL = _cursor.getString(_cursorIndexOfVehicleImageURL);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpDevicePlan;
        _tmpDevicePlan = _cursor.getString(_cursorIndexOfDevicePlan);
        final boolean _tmpIsHotSpotAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHotSpotAvailable);
        _tmpIsHotSpotAvailable = _tmp_1 != 0;
        _item = new DeviceEntity();
        _item.setId(_tmpId);
        _item.setType(_tmpType);
        _item.setUrl(_tmpUrl);
        _item.setName(_tmpName);
        _item.setSerialNumber(_tmpSerialNumber);
        _item.setActivationCode(_tmpActivationCode);
        _item.setUsername(_tmpUsername);
        _item.setIsHotspot(_tmpIsHotspot);
        _item.setPassword(_tmpPassword);
        _item.setVehicleId(_tmpVehicleId);
        _item.setVehicleName(_tmpVehicleName);
        _item.setVehicleModel(_tmpVehicleModel);
        _item.setVehicleMake(_tmpVehicleMake);
        _item.setVehicleYear(_tmpVehicleYear);
        _item.setVehiclePlateNumber(_tmpVehiclePlateNumber);
        _item.setVehicleStatus(_tmpVehicleStatus);
        _item.setVehicleImageURL(_tmpVehicleImageURL);
        _item.setEnabled(_tmpIsEnabled);
        _item.setEndDate(_tmpEndDate);
        _item.setStartDate(_tmpStartDate);
        _item.setDevicePlan(_tmpDevicePlan);
        _item.setHotSpotAvailable(_tmpIsHotSpotAvailable);
        _item.setDTCSupported(_cursor.getInt(_cursorIndexOfIsDTCSupported) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DeviceEntity getByDeviceId(int id) {
    final String _sql = "SELECT * FROM device WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long for bindLong; the stored id is read back with getInt.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSerialNumber = _cursor.getColumnIndexOrThrow("serialNumber");
      final int _cursorIndexOfActivationCode = _cursor.getColumnIndexOrThrow("activationCode");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfIsHotspot = _cursor.getColumnIndexOrThrow("isHotspot");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfVehicleName = _cursor.getColumnIndexOrThrow("vehicleName");
      final int _cursorIndexOfVehicleModel = _cursor.getColumnIndexOrThrow("vehicleModel");
      final int _cursorIndexOfVehicleMake = _cursor.getColumnIndexOrThrow("vehicleMake");
      final int _cursorIndexOfVehicleYear = _cursor.getColumnIndexOrThrow("vehicleYear");
      final int _cursorIndexOfVehiclePlateNumber = _cursor.getColumnIndexOrThrow("vehiclePlateNumber");
      final int _cursorIndexOfVehicleStatus = _cursor.getColumnIndexOrThrow("vehicleStatus");
      final int _cursorIndexOfVehicleImageURL = _cursor.getColumnIndexOrThrow("vehicleImageURL");
      final int _cursorIndexOfIsEnabled = _cursor.getColumnIndexOrThrow("isEnabled");
      final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("EndDate");
      final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("StartDate");
      final int _cursorIndexOfDevicePlan = _cursor.getColumnIndexOrThrow("DevicePlan");
      final int _cursorIndexOfIsHotSpotAvailable = _cursor.getColumnIndexOrThrow("isHotSpotAvailable");
      final int _cursorIndexOfIsDTCSupported = _cursor.getColumnIndexOrThrow("isDTCSupported");
      final DeviceEntity _result;
      // An empty result sends control to the null branch, the same contract as getById.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        final String _tmpActivationCode;
        _tmpActivationCode = _cursor.getString(_cursorIndexOfActivationCode);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final int _tmpIsHotspot;
        _tmpIsHotspot = _cursor.getInt(_cursorIndexOfIsHotspot);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        final String _tmpVehicleName;
        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
        final String _tmpVehicleModel;
        _tmpVehicleModel = _cursor.getString(_cursorIndexOfVehicleModel);
        final String _tmpVehicleMake;
        _tmpVehicleMake = _cursor.getString(_cursorIndexOfVehicleMake);
        final String _tmpVehicleYear;
        _tmpVehicleYear = _cursor.getString(_cursorIndexOfVehicleYear);
        final String _tmpVehiclePlateNumber;
        _tmpVehiclePlateNumber = _cursor.getString(_cursorIndexOfVehiclePlateNumber);
        final int _tmpVehicleStatus;
        _tmpVehicleStatus = _cursor.getInt(_cursorIndexOfVehicleStatus);
        final String _tmpVehicleImageURL;
        _tmpVehicleImageURL = _cursor.getString(_cursorIndexOfVehicleImageURL);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpDevicePlan;
        _tmpDevicePlan = _cursor.getString(_cursorIndexOfDevicePlan);
        final boolean _tmpIsHotSpotAvailable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHotSpotAvailable);
        _tmpIsHotSpotAvailable = _tmp_1 != 0;
        // The entity is built with the same no-arg-constructor-and-setters pattern, so it needs
        // the same public setters as every other reader.
        _result = new DeviceEntity();
        _result.setId(_tmpId);
        _result.setType(_tmpType);
        _result.setUrl(_tmpUrl);
        _result.setName(_tmpName);
        _result.setSerialNumber(_tmpSerialNumber);
        _result.setActivationCode(_tmpActivationCode);
        _result.setUsername(_tmpUsername);
        _result.setIsHotspot(_tmpIsHotspot);
        _result.setPassword(_tmpPassword);
        _result.setVehicleId(_tmpVehicleId);
        _result.setVehicleName(_tmpVehicleName);
        _result.setVehicleModel(_tmpVehicleModel);
        _result.setVehicleMake(_tmpVehicleMake);
        _result.setVehicleYear(_tmpVehicleYear);
        _result.setVehiclePlateNumber(_tmpVehiclePlateNumber);
        _result.setVehicleStatus(_tmpVehicleStatus);
        _result.setVehicleImageURL(_tmpVehicleImageURL);
        _result.setEnabled(_tmpIsEnabled);
        _result.setEndDate(_tmpEndDate);
        _result.setStartDate(_tmpStartDate);
        _result.setDevicePlan(_tmpDevicePlan);
        _result.setHotSpotAvailable(_tmpIsHotSpotAvailable);
        _result.setDTCSupported(_cursor.getInt(_cursorIndexOfIsDTCSupported) != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(DeviceEntity device) {
    __db.beginTransaction();
    try {
      // handle fills the update statement through the update binder (24 positions, the last being
      // the WHERE key) and executes it. A constraint violation throws here under OR ABORT.
      __updateAdapterOfDeviceEntity.handle(device);
      // Only reached when handle returned normally. Otherwise endTransaction in finally rolls the
      // change back and the exception propagates to the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
