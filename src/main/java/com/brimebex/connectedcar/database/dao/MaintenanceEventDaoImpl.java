/*
 * Reads and writes maintenance events in the `event` table. Insert, update and delete each hand
 * one entity to a prebuilt adapter inside a transaction, and deleteAll runs a shared table-wide
 * DELETE. getByVehicleId maps every row with a given vehicleId back into new entities. Writes and
 * reads use the same column set and conversions: Date fields pass through DateConverter as Longs,
 * booleans are stored as 1 or 0, and nullable strings and dates are stored as SQL NULL.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.database.converters.DateConverter;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MaintenanceEventDaoImpl implements MaintenanceEventDao {
  // Database that every adapter is bound to and that every transaction and query in this class
  // runs on.
  private final RoomDatabase __db;

  // Writes all 23 columns. INSERT OR REPLACE means an insert that clashes on a unique or primary
  // key overwrites the old row rather than throwing.
  private final EntityInsertionAdapter<MaintenanceEventEntity> __insertionAdapterOfMaintenanceEventEntity;

  // Deletes the row whose id matches the entity's id; no other field of the entity is read.
  private final EntityDeletionOrUpdateAdapter<MaintenanceEventEntity> __deletionAdapterOfMaintenanceEventEntity;

  // Rewrites every column of the row whose id matches. UPDATE OR ABORT makes a constraint clash
  // throw and undo that statement.
  private final EntityDeletionOrUpdateAdapter<MaintenanceEventEntity> __updateAdapterOfMaintenanceEventEntity;

  // Shared DELETE with no WHERE clause, which deleteAll borrows through acquire and returns
  // through release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MaintenanceEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMaintenanceEventEntity = new EntityInsertionAdapter<MaintenanceEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `event`(`id`,`ExpiryDate`,`OdometerReading`,`OdometerThreshold`,`Type`,`SendReminder`,`Description`,`DaysThreshold`,`DateThreshold`,`formattedDate`,`isHeader`,`currentDate`,`Name`,`Status`,`ExpiryFlag`,`ThresholdFlag`,`mainTitle`,`secondaryTitle`,`eventImageId`,`vehicleId`,`idCat`,`Color`,`formattedName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceEventEntity value) {
        // Bind indexes follow the column order of the INSERT text, so moving a column in the query
        // means moving its index here as well.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        // The Long from DateConverter is checked first because bindLong takes a primitive long,
        // and unboxing a null would throw; a null result is stored as SQL NULL.
        _tmp = DateConverter.toTimestamp(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getOdometerReading());
        stmt.bindLong(4, value.getOdometerThreshold());
        stmt.bindLong(5, value.getType());
        final int _tmp_1;
        // Booleans are stored as integers, true as 1 and false as 0, and getByVehicleId reads them
        // back with a non-zero test.
        _tmp_1 = value.isSendReminder() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        // Strings are checked for null so that a missing value is stored as SQL NULL instead of
        // reaching bindString.
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        stmt.bindLong(8, value.getDaysThreshold());
        final Long _tmp_2;
        // DateThreshold here and currentDate at index 12 follow the same null handling as
        // ExpiryDate.
        _tmp_2 = DateConverter.toTimestamp(value.getDateThreshold());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getFormattedDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFormattedDate());
        }
        final int _tmp_3;
        _tmp_3 = value.isHeader() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getCurrentDate());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        stmt.bindLong(14, value.getStatus());
        stmt.bindLong(15, value.getExpiryFlag());
        stmt.bindLong(16, value.getThresholdFlag());
        if (value.getMainTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMainTitle());
        }
        if (value.getSecondaryTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSecondaryTitle());
        }
        stmt.bindLong(19, value.getEventImageId());
        stmt.bindLong(20, value.getVehicleId());
        stmt.bindLong(21, value.getIdCat());
        if (value.getColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getColor());
        }
        if (value.getFormattedName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFormattedName());
        }
      }
    };
    this.__deletionAdapterOfMaintenanceEventEntity = new EntityDeletionOrUpdateAdapter<MaintenanceEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceEventEntity value) {
        // Only the id is bound, matching the single placeholder in the WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMaintenanceEventEntity = new EntityDeletionOrUpdateAdapter<MaintenanceEventEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `event` SET `id` = ?,`ExpiryDate` = ?,`OdometerReading` = ?,`OdometerThreshold` = ?,`Type` = ?,`SendReminder` = ?,`Description` = ?,`DaysThreshold` = ?,`DateThreshold` = ?,`formattedDate` = ?,`isHeader` = ?,`currentDate` = ?,`Name` = ?,`Status` = ?,`ExpiryFlag` = ?,`ThresholdFlag` = ?,`mainTitle` = ?,`secondaryTitle` = ?,`eventImageId` = ?,`vehicleId` = ?,`idCat` = ?,`Color` = ?,`formattedName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MaintenanceEventEntity value) {
        // The first 23 bindings match the insert in the same order, and the id is bound again at
        // index 24 for the WHERE clause.
        stmt.bindLong(1, value.getId());
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getOdometerReading());
        stmt.bindLong(4, value.getOdometerThreshold());
        stmt.bindLong(5, value.getType());
        final int _tmp_1;
        _tmp_1 = value.isSendReminder() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        stmt.bindLong(8, value.getDaysThreshold());
        final Long _tmp_2;
        _tmp_2 = DateConverter.toTimestamp(value.getDateThreshold());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getFormattedDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFormattedDate());
        }
        final int _tmp_3;
        _tmp_3 = value.isHeader() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = DateConverter.toTimestamp(value.getCurrentDate());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        stmt.bindLong(14, value.getStatus());
        stmt.bindLong(15, value.getExpiryFlag());
        stmt.bindLong(16, value.getThresholdFlag());
        if (value.getMainTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMainTitle());
        }
        if (value.getSecondaryTitle() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSecondaryTitle());
        }
        stmt.bindLong(19, value.getEventImageId());
        stmt.bindLong(20, value.getVehicleId());
        stmt.bindLong(21, value.getIdCat());
        if (value.getColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getColor());
        }
        if (value.getFormattedName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFormattedName());
        }
        // Indexes 1 and 24 both come from getId, so update can never change a row's id. It only
        // rewrites the row that already holds this id, and it matches nothing if no such row
        // exists.
        stmt.bindLong(24, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MaintenanceEventEntity event) {
    // The adapter acquires, binds, executes and releases its statement itself, and the transaction
    // commits the insert only if it completes without an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMaintenanceEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // This is reached only when the delete succeeded; otherwise endTransaction rolls back and
      // the table keeps its rows.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void update(final MaintenanceEventEntity event) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and that number is dropped here, so updating an
      // entity whose id has no row changes nothing and still commits without error.
      __updateAdapterOfMaintenanceEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MaintenanceEventEntity event) {
    __db.beginTransaction();
    try {
      // The row count is dropped here too, so deleting an entity with no matching row does nothing
      // and raises no error.
      __deletionAdapterOfMaintenanceEventEntity.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MaintenanceEventEntity> getByVehicleId(int vehicleId) {
    final String _sql = "SELECT * FROM event where vehicleId = ?";
    // Pooled query object sized for one argument, released in finally so the pool can hand it out
    // again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException when a named column is absent, so a renamed column breaks this
      // read until the names here match.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("ExpiryDate");
      final int _cursorIndexOfOdometerReading = _cursor.getColumnIndexOrThrow("OdometerReading");
      final int _cursorIndexOfOdometerThreshold = _cursor.getColumnIndexOrThrow("OdometerThreshold");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("Type");
      final int _cursorIndexOfSendReminder = _cursor.getColumnIndexOrThrow("SendReminder");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("Description");
      final int _cursorIndexOfDaysThreshold = _cursor.getColumnIndexOrThrow("DaysThreshold");
      final int _cursorIndexOfDateThreshold = _cursor.getColumnIndexOrThrow("DateThreshold");
      final int _cursorIndexOfFormattedDate = _cursor.getColumnIndexOrThrow("formattedDate");
      final int _cursorIndexOfIsHeader = _cursor.getColumnIndexOrThrow("isHeader");
      final int _cursorIndexOfCurrentDate = _cursor.getColumnIndexOrThrow("currentDate");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("Name");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfExpiryFlag = _cursor.getColumnIndexOrThrow("ExpiryFlag");
      final int _cursorIndexOfThresholdFlag = _cursor.getColumnIndexOrThrow("ThresholdFlag");
      final int _cursorIndexOfMainTitle = _cursor.getColumnIndexOrThrow("mainTitle");
      final int _cursorIndexOfSecondaryTitle = _cursor.getColumnIndexOrThrow("secondaryTitle");
      final int _cursorIndexOfEventImageId = _cursor.getColumnIndexOrThrow("eventImageId");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfIdCat = _cursor.getColumnIndexOrThrow("idCat");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("Color");
      final int _cursorIndexOfFormattedName = _cursor.getColumnIndexOrThrow("formattedName");
      // Presized to the row count, so a vehicle with no events yields an empty list rather than
      // null.
      final List<MaintenanceEventEntity> _result = new ArrayList<MaintenanceEventEntity>(_cursor.getCount());
      // The cursor starts before the first row, so each pass maps exactly one row and the loop
      // stops after the last one.
      while(_cursor.moveToNext()) {
        final MaintenanceEventEntity _item;
        _item = new MaintenanceEventEntity();
        final int _tmpId;
        // Integer columns are read with getInt and no null check, as each value is held in a plain
        // int.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final Long _tmp;
        // getLong cannot yield null, so isNull is checked first so that a NULL column becomes a
        // null Long rather than a number.
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExpiryDate);
        }
        final Date _tmpExpiryDate;
        // toDate receives null for a NULL column, and its result is set on the entity as returned.
        _tmpExpiryDate = DateConverter.toDate(_tmp);
        _item.setExpiryDate(_tmpExpiryDate);
        final int _tmpOdometerReading;
        _tmpOdometerReading = _cursor.getInt(_cursorIndexOfOdometerReading);
        _item.setOdometerReading(_tmpOdometerReading);
        final int _tmpOdometerThreshold;
        _tmpOdometerThreshold = _cursor.getInt(_cursorIndexOfOdometerThreshold);
        _item.setOdometerThreshold(_tmpOdometerThreshold);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpSendReminder;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSendReminder);
        // Any non-zero stored value reads as true, matching the 1 or 0 written by the adapters:
        // for example, 1 gives true and 0 gives false.
        _tmpSendReminder = _tmp_1 != 0;
        _item.setSendReminder(_tmpSendReminder);
        final String _tmpDescription;
        // getString returns null for a NULL column, so nullable strings need no isNull check.
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpDaysThreshold;
        _tmpDaysThreshold = _cursor.getInt(_cursorIndexOfDaysThreshold);
        _item.setDaysThreshold(_tmpDaysThreshold);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateThreshold)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateThreshold);
        }
        final Date _tmpDateThreshold;
        _tmpDateThreshold = DateConverter.toDate(_tmp_2);
        _item.setDateThreshold(_tmpDateThreshold);
        final String _tmpFormattedDate;
        _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
        _item.setFormattedDate(_tmpFormattedDate);
        final boolean _tmpIsHeader;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsHeader);
        _tmpIsHeader = _tmp_3 != 0;
        // The isHeader column is written back through setHeader.
        _item.setHeader(_tmpIsHeader);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCurrentDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfCurrentDate);
        }
        final Date _tmpCurrentDate;
        _tmpCurrentDate = DateConverter.toDate(_tmp_4);
        _item.setCurrentDate(_tmpCurrentDate);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpExpiryFlag;
        _tmpExpiryFlag = _cursor.getInt(_cursorIndexOfExpiryFlag);
        _item.setExpiryFlag(_tmpExpiryFlag);
        final int _tmpThresholdFlag;
        _tmpThresholdFlag = _cursor.getInt(_cursorIndexOfThresholdFlag);
        _item.setThresholdFlag(_tmpThresholdFlag);
        final String _tmpMainTitle;
        _tmpMainTitle = _cursor.getString(_cursorIndexOfMainTitle);
        _item.setMainTitle(_tmpMainTitle);
        final String _tmpSecondaryTitle;
        _tmpSecondaryTitle = _cursor.getString(_cursorIndexOfSecondaryTitle);
        _item.setSecondaryTitle(_tmpSecondaryTitle);
        final int _tmpEventImageId;
        _tmpEventImageId = _cursor.getInt(_cursorIndexOfEventImageId);
        _item.setEventImageId(_tmpEventImageId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _item.setVehicleId(_tmpVehicleId);
        final int _tmpIdCat;
        _tmpIdCat = _cursor.getInt(_cursorIndexOfIdCat);
        _item.setIdCat(_tmpIdCat);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        _item.setColor(_tmpColor);
        final String _tmpFormattedName;
        _tmpFormattedName = _cursor.getString(_cursorIndexOfFormattedName);
        _item.setFormattedName(_tmpFormattedName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws, and
      // closing comes first because the cursor was opened from that query.
      _cursor.close();
      _statement.release();
    }
  }
}
