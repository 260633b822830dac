/*
 * Stores and loads vehicle records in one SQLite table through Room, converting each VehicleEntity
 * to and from 25 columns. The constructor builds all write helpers once: an insertion adapter that
 * overwrites colliding rows, an update adapter keyed by id, and shared statements for deleting by
 * id, deleting all rows and changing the selected flag. The three readers (getAll, getById,
 * getSelected) look up every column by name and copy it into a new entity. The column mapping is
 * therefore written out in the insert adapter, the update adapter and the three readers, and all
 * of them must agree. The selected column is set by select, cleared by unselectOthers and
 * unselectAll, and read back by getSelected.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.brimebex.connectedcar.entities.VehicleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps VehicleEntity objects to and from the `vehicle` table. Every write method calls __db.beginTransaction()
 * before its statement, calls setTransactionSuccessful() only after the statement returned, and calls endTransaction() in a finally
 * block, so endTransaction() runs on every path.
 */
public final class VehicleDaoImpl implements VehicleDao {
  /**
   * The database every method runs against. Each write method opens its transaction on it, and
   * each reader runs its query through it without opening a transaction.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Used by both insert and insertAll, so both get the same OR REPLACE statement and the same
   * 25-column binding.
   */
  private final androidx.room.EntityInsertionAdapter<VehicleEntity> __insertionAdapterOfVehicleEntity;

  /**
   * Used only by update. Its statement rewrites all 25 columns of the row whose id matches.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<VehicleEntity> __updateAdapterOfVehicleEntity;

  /**
   * Each SharedSQLiteStatement field holds one fixed SQL text. A method borrows the statement with
   * acquire(), binds its arguments and executes it, then hands it back with release() in its
   * finally block.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByDeviceId;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Clears the selected flag on every row except one id, given as the statement's only argument.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfUnselectOthers;

  /**
   * Sets the selected flag to 1 on the row with the given id and leaves every other row as it was.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfSelect;

  /**
   * Clears the selected flag on every row and takes no arguments.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfUnselectAll;

  /**
   * Only builds adapters and statement holders, each tied to __db; no SQL runs here. The SQL text
   * of each holder comes from its createQuery() override.
   */
  public VehicleDaoImpl(@NonNull final androidx.room.RoomDatabase __db) {
    this.__db = __db;
    // The adapter's bind() is called once for each entity written, with the compiled statement
    // from createQuery().
    this.__insertionAdapterOfVehicleEntity = new androidx.room.EntityInsertionAdapter<VehicleEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes insert and insertAll overwrite a row whose constraint they collide with
        // instead of failing. The 25 columns listed here fix the order of the 25 placeholders,
        // which bind() below must bind by the same index.
        return "INSERT OR REPLACE INTO `vehicle`(`id`,`driverId`,`name`,`model`,`modelId`,`make`,`MakeId`,`year`,`plateNumber`,`status`,`imageName`,`imageExtension`,`hotspotEnabled`,`vehicleImageUrl`,`selected`,`ignitionStatus`,`Latitude`,`Longitude`,`speedLimit`,`vehicleStatusTime`,`GpsCourse`,`Speed`,`LastCommunicationTime`,`Displacement`,`GearboxType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final androidx.sqlite.db.SupportSQLiteStatement stmt,
          @NonNull final VehicleEntity value) {
        // Indices 1 to 25 follow the column list in createQuery() one for one. A column added to, removed
        // from or moved in the SQL must get the same change here, or values land in the wrong
        // columns.
        stmt.bindLong(1, value.getId());
        // driverId comes from an int getter, so it is bound directly and can never be NULL in a
        // row written here.
        stmt.bindLong(2, value.getDriverId());
        // Nullable String columns follow one pattern: a null value is bound with bindNull, so the
        // column stores SQL NULL, and the readers' getString calls hand that NULL back as null.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        // Integer columns such as modelId need this check because bindLong takes a primitive long.
        // Unboxing a null Integer would throw NullPointerException, so null is bound as SQL NULL
        // instead.
        if (value.getModelId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getModelId());
        }
        if (value.getMake() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMake());
        }
        if (value.getMakeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getMakeId());
        }
        if (value.getYear() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getYear());
        }
        if (value.getPlateNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlateNumber());
        }
        // status and hotspotEnabled are read from public fields, not getters. The readers write
        // them back to the same fields.
        stmt.bindLong(10, value.status);
        if (value.getImageName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImageName());
        }
        if (value.getImageExtension() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImageExtension());
        }
        stmt.bindLong(13, value.hotspotEnabled);
        if (value.getVehicleImageUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVehicleImageUrl());
        }
        // selected is stored as an integer. The shared statements in this class only ever set it
        // to 0 or 1, but a value passed in through an entity here is written as given.
        stmt.bindLong(15, value.getSelected());
        stmt.bindLong(16, value.getIgnitionStatus());
        // Latitude and Longitude are primitive doubles, so they are always bound with bindDouble
        // and are never stored as NULL by this adapter.
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        stmt.bindLong(19, value.getSpeedLimit());
        if (value.getVehicleStatusTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVehicleStatusTime());
        }
        stmt.bindLong(21, value.getGpsCourse());
        stmt.bindLong(22, value.getSpeed());
        if (value.getLastCommunicationTime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLastCommunicationTime());
        }
        if (value.getDisplacement() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDisplacement());
        }
        if (value.getGearboxType() == null) {
          stmt.bindNull(25);
        } else {
          // GearboxType is the last of the 25 placeholders; a 26th column would need a new
          // placeholder in createQuery() and a bind at index 26.
          stmt.bindLong(25, value.getGearboxType());
        }
      }
    };
    // The deletion adapter is created but never kept.
    new androidx.room.EntityDeletionOrUpdateAdapter<VehicleEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `vehicle` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final androidx.sqlite.db.SupportSQLiteStatement stmt,
          final VehicleEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The update statement has 26 placeholders: 25 in the SET list, in the same order as the
    // insert column list, plus the id in the WHERE clause.
    this.__updateAdapterOfVehicleEntity = new androidx.room.EntityDeletionOrUpdateAdapter<VehicleEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT means a constraint violation stops the statement and throws, instead of
        // replacing the clashing row as the insert statement does.
        return "UPDATE OR ABORT `vehicle` SET `id` = ?,`driverId` = ?,`name` = ?,`model` = ?,`modelId` = ?,`make` = ?,`MakeId` = ?,`year` = ?,`plateNumber` = ?,`status` = ?,`imageName` = ?,`imageExtension` = ?,`hotspotEnabled` = ?,`vehicleImageUrl` = ?,`selected` = ?,`ignitionStatus` = ?,`Latitude` = ?,`Longitude` = ?,`speedLimit` = ?,`vehicleStatusTime` = ?,`GpsCourse` = ?,`Speed` = ?,`LastCommunicationTime` = ?,`Displacement` = ?,`GearboxType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final androidx.sqlite.db.SupportSQLiteStatement stmt,
          final VehicleEntity value) {
        // Index 1 writes the id into the SET list. Index 26 below binds the same getId() value, so
        // an update never changes a row's id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDriverId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getModel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getModel());
        }
        if (value.getModelId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getModelId());
        }
        if (value.getMake() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMake());
        }
        if (value.getMakeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getMakeId());
        }
        if (value.getYear() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getYear());
        }
        if (value.getPlateNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlateNumber());
        }
        // Same direct field reads as in the insert binding; the two bind() bodies must change
        // together.
        stmt.bindLong(10, value.status);
        if (value.getImageName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getImageName());
        }
        if (value.getImageExtension() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImageExtension());
        }
        stmt.bindLong(13, value.hotspotEnabled);
        if (value.getVehicleImageUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVehicleImageUrl());
        }
        stmt.bindLong(15, value.getSelected());
        stmt.bindLong(16, value.getIgnitionStatus());
        stmt.bindDouble(17, value.getLatitude());
        stmt.bindDouble(18, value.getLongitude());
        stmt.bindLong(19, value.getSpeedLimit());
        if (value.getVehicleStatusTime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getVehicleStatusTime());
        }
        stmt.bindLong(21, value.getGpsCourse());
        stmt.bindLong(22, value.getSpeed());
        if (value.getLastCommunicationTime() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getLastCommunicationTime());
        }
        if (value.getDisplacement() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDisplacement());
        }
        if (value.getGearboxType() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getGearboxType());
        }
        // The WHERE id placeholder. If no row has this id, the statement changes nothing and
        // throws no error.
        stmt.bindLong(26, value.getId());
      }
    };
    // Removes the row whose id equals the bound argument; executeUpdateDelete() returns how many
    // rows went.
    this.__preparedStmtOfDeleteByDeviceId = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM vehicle WHERE id = ?";
        return _query;
      }
    };
    // Deletes every row of the table in one statement, with no WHERE clause and no arguments.
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM vehicle";
        return _query;
      }
    };
    this.__preparedStmtOfUnselectOthers = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Example: with rows of id 3, 5 and 7 and argument 5, rows 3 and 7 get selected = 0. Row 5
        // keeps whatever value it had, so this does not by itself mark row 5 as selected.
        final String _query = "UPDATE vehicle SET selected = 0 WHERE id != ?";
        return _query;
      }
    };
    this.__preparedStmtOfSelect = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This does not clear other rows. To leave exactly one row selected, a caller must also
        // run unselectOthers with the same id, and the two calls run in separate transactions.
        final String _query = "UPDATE vehicle SET selected = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnselectAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row, including one already at 0, is rewritten with 0.
        final String _query = "UPDATE vehicle SET selected = 0";
        return _query;
      }
    };
  }

  /**
   * All entities are written inside one transaction. Because each row uses INSERT OR REPLACE, two
   * entries with the same id leave the values of the one written later in the list's iteration
   * order.
   */
  @Override
  public void insertAll(final List<VehicleEntity> vehicles) {
    // setTransactionSuccessful() is reached only when every row was written without throwing. An exception from any row
    // skips setTransactionSuccessful(), but endTransaction() still runs in finally.
    this.__db.beginTransaction();
    try {
      // The adapter binds and executes the insert statement once per element of the list.
      __insertionAdapterOfVehicleEntity.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<VehicleEntity> getAll() {
    final String _sql = "SELECT * FROM vehicle";
    // The second argument is the number of bind arguments, 0 here. The pooled query object must be
    // handed back with release(), which the finally block does.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException if a named column is not in the
      // result, for example after a column rename.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driverId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("modelId");
      final int _cursorIndexOfMake = _cursor.getColumnIndexOrThrow("make");
      final int _cursorIndexOfMakeId = _cursor.getColumnIndexOrThrow("MakeId");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfPlateNumber = _cursor.getColumnIndexOrThrow("plateNumber");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
      final int _cursorIndexOfImageExtension = _cursor.getColumnIndexOrThrow("imageExtension");
      final int _cursorIndexOfHotspotEnabled = _cursor.getColumnIndexOrThrow("hotspotEnabled");
      final int _cursorIndexOfVehicleImageUrl = _cursor.getColumnIndexOrThrow("vehicleImageUrl");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfIgnitionStatus = _cursor.getColumnIndexOrThrow("ignitionStatus");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfVehicleStatusTime = _cursor.getColumnIndexOrThrow("vehicleStatusTime");
      final int _cursorIndexOfGpsCourse = _cursor.getColumnIndexOrThrow("GpsCourse");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("Speed");
      final int _cursorIndexOfLastCommunicationTime = _cursor.getColumnIndexOrThrow("LastCommunicationTime");
      final int _cursorIndexOfDisplacement = _cursor.getColumnIndexOrThrow("Displacement");
      final int _cursorIndexOfGearboxType = _cursor.getColumnIndexOrThrow("GearboxType");
      // getCount() sizes the list up front, so adding every row never grows the backing array.
      final List<VehicleEntity> _result = new ArrayList<VehicleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleEntity _item;
        _item = new VehicleEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _item.setDriverId(_tmpDriverId);
        // String columns are read without a null check because getString returns null for a NULL
        // column value.
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _item.setModel(_tmpModel);
        // Integer columns are checked with isNull first because getInt returns a primitive and
        // cannot yield null. Without the check, a NULL modelId would come back as a number instead
        // of null.
        final Integer _tmpModelId;
        if (_cursor.isNull(_cursorIndexOfModelId)) {
          _tmpModelId = null;
        } else {
          _tmpModelId = _cursor.getInt(_cursorIndexOfModelId);
        }
        _item.setModelId(_tmpModelId);
        final String _tmpMake;
        _tmpMake = _cursor.getString(_cursorIndexOfMake);
        _item.setMake(_tmpMake);
        final Integer _tmpMakeId;
        if (_cursor.isNull(_cursorIndexOfMakeId)) {
          _tmpMakeId = null;
        } else {
          _tmpMakeId = _cursor.getInt(_cursorIndexOfMakeId);
        }
        _item.setMakeId(_tmpMakeId);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        final String _tmpPlateNumber;
        _tmpPlateNumber = _cursor.getString(_cursorIndexOfPlateNumber);
        _item.setPlateNumber(_tmpPlateNumber);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // Written straight to the public field, matching how bind() reads status through the
        // field.
        _item.status = _tmpStatus;
        final String _tmpImageName;
        _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
        _item.setImageName(_tmpImageName);
        final String _tmpImageExtension;
        _tmpImageExtension = _cursor.getString(_cursorIndexOfImageExtension);
        _item.setImageExtension(_tmpImageExtension);
        final int _tmpHotspotEnabled;
        _tmpHotspotEnabled = _cursor.getInt(_cursorIndexOfHotspotEnabled);
        _item.hotspotEnabled = _tmpHotspotEnabled;
        final String _tmpVehicleImageUrl;
        _tmpVehicleImageUrl = _cursor.getString(_cursorIndexOfVehicleImageUrl);
        _item.setVehicleImageUrl(_tmpVehicleImageUrl);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final int _tmpIgnitionStatus;
        _tmpIgnitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        _item.setIgnitionStatus(_tmpIgnitionStatus);
        // Latitude and Longitude are read with getDouble and have no null check, like the
        // primitive binding in the insert adapter.
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _item.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpVehicleStatusTime;
        _tmpVehicleStatusTime = _cursor.getString(_cursorIndexOfVehicleStatusTime);
        _item.setVehicleStatusTime(_tmpVehicleStatusTime);
        final int _tmpGpsCourse;
        _tmpGpsCourse = _cursor.getInt(_cursorIndexOfGpsCourse);
        _item.setGpsCourse(_tmpGpsCourse);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final String _tmpLastCommunicationTime;
        _tmpLastCommunicationTime = _cursor.getString(_cursorIndexOfLastCommunicationTime);
        _item.setLastCommunicationTime(_tmpLastCommunicationTime);
        final String _tmpDisplacement;
        _tmpDisplacement = _cursor.getString(_cursorIndexOfDisplacement);
        _item.setDisplacement(_tmpDisplacement);
        // GearboxType gets the same isNull guard as the other Integer columns, so a stored NULL
        // stays null in the entity.
        final Integer _tmpGearboxType;
        if (_cursor.isNull(_cursorIndexOfGearboxType)) {
          _tmpGearboxType = null;
        } else {
          _tmpGearboxType = _cursor.getInt(_cursorIndexOfGearboxType);
        }
        _item.setGearboxType(_tmpGearboxType);
        // Each row becomes a new entity; none are reused between iterations.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed on both the return path and the exception path, before _statement.release()
      // is called.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final VehicleEntity Vehicle) {
    this.__db.beginTransaction();
    try {
      // handle() binds the entity with the update adapter's bind() and runs the UPDATE once.
      __updateAdapterOfVehicleEntity.handle(Vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void select(final int deviceID) {
    // acquire() is called before the try. If it throws, neither endTransaction() nor release() runs.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSelect.acquire();
    this.__db.beginTransaction();
    try {
      // The statement's only placeholder is the id in its WHERE clause.
      _stmt.bindLong(1, deviceID);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release() runs after endTransaction() on every path, including when executeUpdateDelete throws.
      __preparedStmtOfSelect.release(_stmt);
    }
  }

  @Override
  public VehicleEntity getById(final int deviceID) {
    final String _sql = "SELECT * FROM vehicle where id = ?";
    // One bind argument, bound at index 1 just below; the index counts from 1, as in SQLite.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceID);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driverId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("modelId");
      final int _cursorIndexOfMake = _cursor.getColumnIndexOrThrow("make");
      final int _cursorIndexOfMakeId = _cursor.getColumnIndexOrThrow("MakeId");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfPlateNumber = _cursor.getColumnIndexOrThrow("plateNumber");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
      final int _cursorIndexOfImageExtension = _cursor.getColumnIndexOrThrow("imageExtension");
      final int _cursorIndexOfHotspotEnabled = _cursor.getColumnIndexOrThrow("hotspotEnabled");
      final int _cursorIndexOfVehicleImageUrl = _cursor.getColumnIndexOrThrow("vehicleImageUrl");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfIgnitionStatus = _cursor.getColumnIndexOrThrow("ignitionStatus");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfVehicleStatusTime = _cursor.getColumnIndexOrThrow("vehicleStatusTime");
      final int _cursorIndexOfGpsCourse = _cursor.getColumnIndexOrThrow("GpsCourse");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("Speed");
      final int _cursorIndexOfLastCommunicationTime = _cursor.getColumnIndexOrThrow("LastCommunicationTime");
      final int _cursorIndexOfDisplacement = _cursor.getColumnIndexOrThrow("Displacement");
      final int _cursorIndexOfGearboxType = _cursor.getColumnIndexOrThrow("GearboxType");
      final VehicleEntity _result;
      // moveToFirst() returns false on an empty result, which makes this method return null
      // instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new VehicleEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _result.setDriverId(_tmpDriverId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _result.setModel(_tmpModel);
        final Integer _tmpModelId;
        if (_cursor.isNull(_cursorIndexOfModelId)) {
          _tmpModelId = null;
        } else {
          _tmpModelId = _cursor.getInt(_cursorIndexOfModelId);
        }
        _result.setModelId(_tmpModelId);
        final String _tmpMake;
        _tmpMake = _cursor.getString(_cursorIndexOfMake);
        _result.setMake(_tmpMake);
        final Integer _tmpMakeId;
        if (_cursor.isNull(_cursorIndexOfMakeId)) {
          _tmpMakeId = null;
        } else {
          _tmpMakeId = _cursor.getInt(_cursorIndexOfMakeId);
        }
        _result.setMakeId(_tmpMakeId);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        final String _tmpPlateNumber;
        _tmpPlateNumber = _cursor.getString(_cursorIndexOfPlateNumber);
        _result.setPlateNumber(_tmpPlateNumber);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = _tmpStatus;
        final String _tmpImageName;
        _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
        _result.setImageName(_tmpImageName);
        final String _tmpImageExtension;
        _tmpImageExtension = _cursor.getString(_cursorIndexOfImageExtension);
        _result.setImageExtension(_tmpImageExtension);
        final int _tmpHotspotEnabled;
        _tmpHotspotEnabled = _cursor.getInt(_cursorIndexOfHotspotEnabled);
        _result.hotspotEnabled = _tmpHotspotEnabled;
        final String _tmpVehicleImageUrl;
        _tmpVehicleImageUrl = _cursor.getString(_cursorIndexOfVehicleImageUrl);
        _result.setVehicleImageUrl(_tmpVehicleImageUrl);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final int _tmpIgnitionStatus;
        _tmpIgnitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        _result.setIgnitionStatus(_tmpIgnitionStatus);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _result.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpVehicleStatusTime;
        _tmpVehicleStatusTime = _cursor.getString(_cursorIndexOfVehicleStatusTime);
        _result.setVehicleStatusTime(_tmpVehicleStatusTime);
        final int _tmpGpsCourse;
        _tmpGpsCourse = _cursor.getInt(_cursorIndexOfGpsCourse);
        _result.setGpsCourse(_tmpGpsCourse);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final String _tmpLastCommunicationTime;
        _tmpLastCommunicationTime = _cursor.getString(_cursorIndexOfLastCommunicationTime);
        _result.setLastCommunicationTime(_tmpLastCommunicationTime);
        final String _tmpDisplacement;
        _tmpDisplacement = _cursor.getString(_cursorIndexOfDisplacement);
        _result.setDisplacement(_tmpDisplacement);
        final Integer _tmpGearboxType;
        if (_cursor.isNull(_cursorIndexOfGearboxType)) {
          _tmpGearboxType = null;
        } else {
          _tmpGearboxType = _cursor.getInt(_cursorIndexOfGearboxType);
        }
        _result.setGearboxType(_tmpGearboxType);
      } else {
        // No matching row: the caller gets null and must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void unselectOthers(final int current) {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUnselectOthers.acquire();
    this.__db.beginTransaction();
    try {
      // current fills the only placeholder, the id in the WHERE id != ? clause.
      _stmt.bindLong(1, current);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnselectOthers.release(_stmt);
    }
  }

  @Override
  public void unselectAll() {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUnselectAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnselectAll.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(final VehicleEntity vehicle) {
    this.__db.beginTransaction();
    try {
      // Same adapter and binding as insertAll, but for a single entity.
      __insertionAdapterOfVehicleEntity.insert(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByDeviceId(final int deviceId) {
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceId.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.bindLong(1, deviceId);
      // The result is the number of rows removed, 0 when no row had that id. It is taken before
      // setTransactionSuccessful() and returned only after the finally block has run endTransaction() and release().
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDeviceId.release(_stmt);
    }
  }

  @Override
  public VehicleEntity getSelected() {
    final String _sql = "SELECT * FROM vehicle where selected = 1";
    // No bind arguments, because the value 1 is written directly into the SQL text.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driverId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfModelId = _cursor.getColumnIndexOrThrow("modelId");
      final int _cursorIndexOfMake = _cursor.getColumnIndexOrThrow("make");
      final int _cursorIndexOfMakeId = _cursor.getColumnIndexOrThrow("MakeId");
      final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
      final int _cursorIndexOfPlateNumber = _cursor.getColumnIndexOrThrow("plateNumber");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfImageName = _cursor.getColumnIndexOrThrow("imageName");
      final int _cursorIndexOfImageExtension = _cursor.getColumnIndexOrThrow("imageExtension");
      final int _cursorIndexOfHotspotEnabled = _cursor.getColumnIndexOrThrow("hotspotEnabled");
      final int _cursorIndexOfVehicleImageUrl = _cursor.getColumnIndexOrThrow("vehicleImageUrl");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("selected");
      final int _cursorIndexOfIgnitionStatus = _cursor.getColumnIndexOrThrow("ignitionStatus");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("Latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("Longitude");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfVehicleStatusTime = _cursor.getColumnIndexOrThrow("vehicleStatusTime");
      final int _cursorIndexOfGpsCourse = _cursor.getColumnIndexOrThrow("GpsCourse");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("Speed");
      final int _cursorIndexOfLastCommunicationTime = _cursor.getColumnIndexOrThrow("LastCommunicationTime");
      final int _cursorIndexOfDisplacement = _cursor.getColumnIndexOrThrow("Displacement");
      final int _cursorIndexOfGearboxType = _cursor.getColumnIndexOrThrow("GearboxType");
      final VehicleEntity _result;
      // An empty result, for example right after unselectAll or deleteAll, skips the mapping and
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new VehicleEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _result.setDriverId(_tmpDriverId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _result.setModel(_tmpModel);
        final Integer _tmpModelId;
        if (_cursor.isNull(_cursorIndexOfModelId)) {
          _tmpModelId = null;
        } else {
          _tmpModelId = _cursor.getInt(_cursorIndexOfModelId);
        }
        _result.setModelId(_tmpModelId);
        final String _tmpMake;
        _tmpMake = _cursor.getString(_cursorIndexOfMake);
        _result.setMake(_tmpMake);
        final Integer _tmpMakeId;
        if (_cursor.isNull(_cursorIndexOfMakeId)) {
          _tmpMakeId = null;
        } else {
          _tmpMakeId = _cursor.getInt(_cursorIndexOfMakeId);
        }
        _result.setMakeId(_tmpMakeId);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        final String _tmpPlateNumber;
        _tmpPlateNumber = _cursor.getString(_cursorIndexOfPlateNumber);
        _result.setPlateNumber(_tmpPlateNumber);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = _tmpStatus;
        final String _tmpImageName;
        _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
        _result.setImageName(_tmpImageName);
        final String _tmpImageExtension;
        _tmpImageExtension = _cursor.getString(_cursorIndexOfImageExtension);
        _result.setImageExtension(_tmpImageExtension);
        final int _tmpHotspotEnabled;
        _tmpHotspotEnabled = _cursor.getInt(_cursorIndexOfHotspotEnabled);
        _result.hotspotEnabled = _tmpHotspotEnabled;
        final String _tmpVehicleImageUrl;
        _tmpVehicleImageUrl = _cursor.getString(_cursorIndexOfVehicleImageUrl);
        _result.setVehicleImageUrl(_tmpVehicleImageUrl);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final int _tmpIgnitionStatus;
        _tmpIgnitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        _result.setIgnitionStatus(_tmpIgnitionStatus);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _result.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpVehicleStatusTime;
        _tmpVehicleStatusTime = _cursor.getString(_cursorIndexOfVehicleStatusTime);
        _result.setVehicleStatusTime(_tmpVehicleStatusTime);
        final int _tmpGpsCourse;
        _tmpGpsCourse = _cursor.getInt(_cursorIndexOfGpsCourse);
        _result.setGpsCourse(_tmpGpsCourse);
        final int _tmpSpeed;
        _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final String _tmpLastCommunicationTime;
        _tmpLastCommunicationTime = _cursor.getString(_cursorIndexOfLastCommunicationTime);
        _result.setLastCommunicationTime(_tmpLastCommunicationTime);
        final String _tmpDisplacement;
        _tmpDisplacement = _cursor.getString(_cursorIndexOfDisplacement);
        _result.setDisplacement(_tmpDisplacement);
        final Integer _tmpGearboxType;
        if (_cursor.isNull(_cursorIndexOfGearboxType)) {
          _tmpGearboxType = null;
        } else {
          _tmpGearboxType = _cursor.getInt(_cursorIndexOfGearboxType);
        }
        _result.setGearboxType(_tmpGearboxType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the return path and the
      // exception path, as in the other readers.
      _cursor.close();
      _statement.release();
    }
  }
}
