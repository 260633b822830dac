/*
 * Stores and reads driver records in the `driver` table of a Room database through the DriverDao
 * interface, turning DriverEntity objects into SQL parameters and cursor rows back into
 * DriverEntity objects. The constructor builds every insert, delete and update statement once,
 * against the RoomDatabase it is given, and the DAO methods reuse those statements for the life of
 * the object. Writes run inside a transaction begun on that database, commit only after the
 * statement returns without throwing, and always end the transaction and return any shared
 * statement in a finally block. Reads acquire a pooled query, map columns by name into new
 * DriverEntity objects, and close the cursor and release the query whatever happens.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.DriverEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for DriverEntity whose only state is the database handle and the prepared adapters and
 * shared statements built in the constructor, so one instance can serve every call made on the
 * same database. Every column is named literally in the SQL strings below, so a column added to
 * DriverEntity must be added to the insert list, its bind method and every cursor mapping, or it
 * will be silently dropped or fail at runtime.
 */
public final class DriverDaoImpl implements DriverDao {
  /**
   * Database every method goes through, both for transactions and for queries. It is also handed
   * to each adapter and shared statement, so they all compile against the same connection owner.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DriverEntity with INSERT OR REPLACE; both insertAll and update go through it,
   * so each one can replace an existing row instead of failing on a key clash.
   */
  private final EntityInsertionAdapter<DriverEntity> __insertionAdapterOfDriverEntity;

  /**
   * Deletes one row by the entity's id; only delete uses it, and no other field of the entity
   * affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter<DriverEntity> __deletionAdapterOfDriverEntity;

  private final EntityDeletionOrUpdateAdapter<DriverEntity> __updateAdapterOfDriverEntity;

  /**
   * Shared statement that deletes rows by mobileNo; countByName acquires it, binds the one
   * argument and runs it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  /**
   * Shared statement with no parameters that removes every row of the table; deleteAll runs it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement with two parameters that updateVehicleId acquires and binds.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleId;

  /**
   * Builds every adapter and shared statement up front, so methods never build SQL per call. A
   * SharedSQLiteStatement compiles its query when it is first acquired and can hand back the same
   * compiled statement on later calls, which is why every caller below pairs acquire with release.
   */
  public DriverDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous insertion adapter: createQuery supplies the SQL text and bind fills its
    // placeholders for one entity each time the adapter inserts a row.
    this.__insertionAdapterOfDriverEntity = new EntityInsertionAdapter<DriverEntity>(__db) {
      @Override
      public String createQuery() {
        // Forty columns are listed and forty placeholders follow, and placeholder k is filled by
        // index k in bind below, so the column order here and the bind indices must change
        // together. OR REPLACE means a new row that clashes with an existing one on a uniqueness
        // constraint of the table first removes that row, so inserting a driver whose key already
        // exists overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `driver`(`id`,`speedLimit`,`trips`,`idleTime`,`firstName`,`lastName`,`licenceNo`,`mobileNo`,`userImageName`,`userImageExtension`,`userImageStream`,`email`,`userImageUrl`,`isHouseHolder`,`isSelected`,`UserId`,`Status`,`Comments`,`distanceMeters`,`durationSeconds`,`invideOrder`,`invitationTime`,`deviceId`,`vehicleId`,`isAvailable`,`isPolyLineDrawn`,`durationRoute`,`showDurationRoute`,`isAppUser`,`totalScore`,`maxSpeed`,`avgSpeed`,`scoreIdleTime`,`allViolations`,`zoneViolations`,`calculatedBy`,`averageScore`,`acceleration`,`documentsIds`,`zonesIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the statement by position, 1 through 40, in the same order as the
      // column list. Numeric getters are bound directly as longs, so an int such as a speed limit
      // of 80 is stored as the integer 80.
      @Override
      public void bind(SupportSQLiteStatement stmt, DriverEntity value) {
        // Position 1 is the id column; with OR REPLACE this value decides which existing row, if
        // any, is overwritten.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSpeedLimit());
        // Each String column is checked first because bindString on the Android statement rejects
        // a null value; a null field is stored as SQL NULL instead of making the insert throw.
        if (value.getTrips() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrips());
        }
        if (value.getIdleTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdleTime());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getLicenceNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLicenceNo());
        }
        if (value.getMobileNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMobileNo());
        }
        if (value.getUserImageName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserImageName());
        }
        if (value.getUserImageExtension() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserImageExtension());
        }
        if (value.getUserImageStream() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserImageStream());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserImageUrl());
        }
        // From here the int-valued flags and counters are bound as longs with no null check,
        // because their getters return primitive values that always have a number.
        stmt.bindLong(14, value.getIsHouseHolder());
        stmt.bindLong(15, value.getIsSelected());
        stmt.bindLong(16, value.getUserId());
        stmt.bindLong(17, value.getStatus());
        // Comments is nullable text and follows the same null-to-NULL rule as the other string
        // columns.
        if (value.getComments() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getComments());
        }
        stmt.bindLong(19, value.getDistanceMeters());
        stmt.bindLong(20, value.getDurationSeconds());
        stmt.bindLong(21, value.getInvideOrder());
        // invitationTime is kept as text, not as a number, so whatever string the entity holds is
        // written unchanged, or NULL when it is null.
        if (value.getInvitationTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getInvitationTime());
        }
        // deviceId and vehicleId are written as plain integers; updateVehicleId later changes the
        // vehicleId column on its own without touching the rest of the row.
        stmt.bindLong(23, value.getDeviceId());
        stmt.bindLong(24, value.getVehicleId());
        stmt.bindLong(25, value.getIsAvailable());
        stmt.bindLong(26, value.getIsPolyLineDrawn());
        if (value.getDurationRoute() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDurationRoute());
        }
        // The only boolean column is stored as the integer 1 for true and 0 for false; the readers
        // below turn it back with a non-zero test, so true round-trips as 1 and back to true.
        stmt.bindLong(28, value.isShowDurationRoute() ? 1L : 0L);
        stmt.bindLong(29, value.getIsAppUser());
        stmt.bindLong(30, value.getTotalScore());
        stmt.bindLong(31, value.getMaxSpeed());
        stmt.bindLong(32, value.getAvgSpeed());
        stmt.bindLong(33, value.getScoreIdleTime());
        stmt.bindLong(34, value.getAllViolations());
        stmt.bindLong(35, value.getZoneViolations());
        // calculatedBy is nullable text stored as NULL when absent, while averageScore and
        // acceleration after it are always bound as numbers.
        if (value.getCalculatedBy() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCalculatedBy());
        }
        stmt.bindLong(37, value.getAverageScore());
        stmt.bindLong(38, value.getAcceleration());
        // documentsIds and zonesIds are single text columns, so whatever list they hold must
        // already be encoded in one string; this code stores and reads that string unchanged.
        if (value.getDocumentsIds() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getDocumentsIds());
        }
        if (value.getZonesIds() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getZonesIds());
        }
      }
    };
    // Deletion adapter; handle binds the entity's id and runs the DELETE, and its caller wraps it
    // in a transaction.
    this.__deletionAdapterOfDriverEntity = new EntityDeletionOrUpdateAdapter<DriverEntity>(__db) {
      @Override
      public String createQuery() {
        // The match uses only `id`, so a DriverEntity with a different name or vehicle but the
        // same id removes the stored row, and one whose id matches no row deletes nothing without
        // an error.
        return "DELETE FROM `driver` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverEntity value) {
        // Only the id is bound; the one placeholder in the DELETE is the id in its WHERE clause.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDriverEntity = new EntityDeletionOrUpdateAdapter<DriverEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `driver` SET `id` = ?,`speedLimit` = ?,`trips` = ?,`idleTime` = ?,`firstName` = ?,`lastName` = ?,`licenceNo` = ?,`mobileNo` = ?,`userImageName` = ?,`userImageExtension` = ?,`userImageStream` = ?,`email` = ?,`userImageUrl` = ?,`isHouseHolder` = ?,`isSelected` = ?,`UserId` = ?,`Status` = ?,`Comments` = ?,`distanceMeters` = ?,`durationSeconds` = ?,`invideOrder` = ?,`invitationTime` = ?,`deviceId` = ?,`vehicleId` = ?,`isAvailable` = ?,`isPolyLineDrawn` = ?,`durationRoute` = ?,`showDurationRoute` = ?,`isAppUser` = ?,`totalScore` = ?,`maxSpeed` = ?,`avgSpeed` = ?,`scoreIdleTime` = ?,`allViolations` = ?,`zoneViolations` = ?,`calculatedBy` = ?,`averageScore` = ?,`acceleration` = ?,`documentsIds` = ?,`zonesIds` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSpeedLimit());
        if (value.getTrips() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTrips());
        }
        if (value.getIdleTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIdleTime());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getLicenceNo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLicenceNo());
        }
        if (value.getMobileNo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMobileNo());
        }
        if (value.getUserImageName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUserImageName());
        }
        if (value.getUserImageExtension() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUserImageExtension());
        }
        if (value.getUserImageStream() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserImageStream());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmail());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserImageUrl());
        }
        stmt.bindLong(14, value.getIsHouseHolder());
        stmt.bindLong(15, value.getIsSelected());
        stmt.bindLong(16, value.getUserId());
        stmt.bindLong(17, value.getStatus());
        if (value.getComments() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getComments());
        }
        stmt.bindLong(19, value.getDistanceMeters());
        stmt.bindLong(20, value.getDurationSeconds());
        stmt.bindLong(21, value.getInvideOrder());
        if (value.getInvitationTime() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getInvitationTime());
        }
        stmt.bindLong(23, value.getDeviceId());
        stmt.bindLong(24, value.getVehicleId());
        stmt.bindLong(25, value.getIsAvailable());
        stmt.bindLong(26, value.getIsPolyLineDrawn());
        if (value.getDurationRoute() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDurationRoute());
        }
        stmt.bindLong(28, value.isShowDurationRoute() ? 1L : 0L);
        stmt.bindLong(29, value.getIsAppUser());
        stmt.bindLong(30, value.getTotalScore());
        stmt.bindLong(31, value.getMaxSpeed());
        stmt.bindLong(32, value.getAvgSpeed());
        stmt.bindLong(33, value.getScoreIdleTime());
        stmt.bindLong(34, value.getAllViolations());
        stmt.bindLong(35, value.getZoneViolations());
        if (value.getCalculatedBy() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCalculatedBy());
        }
        stmt.bindLong(37, value.getAverageScore());
        stmt.bindLong(38, value.getAcceleration());
        if (value.getDocumentsIds() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getDocumentsIds());
        }
        if (value.getZonesIds() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getZonesIds());
        }
        stmt.bindLong(41, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM driver WHERE id = ?";
        return _query;
      }
    };
    // Statement behind countByName: one text placeholder compared against mobileNo.
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM driver WHERE mobileNo = ?";
        return _query;
      }
    };
    // No WHERE clause, so running it empties the table; the statement takes no arguments.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM driver";
        return _query;
      }
    };
    // Statement behind updateVehicleId: two integer placeholders, the first in the SET clause and
    // the second in the WHERE clause.
    this.__preparedStmtOfUpdateVehicleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE driver SET vehicleId = ? WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE driver SET isAvailable = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every driver in one transaction, so the batch is all-or-nothing: if any row throws,
   * setTransactionSuccessful is never reached and endTransaction rolls back the rows already
   * written. An empty list opens and commits a transaction with no rows.
   */
  @Override
  public void insertAll(List<DriverEntity> drivers) {
    // The transaction starts before the adapter runs so that all the single-row inserts share one
    // commit instead of committing each row on its own.
    this.__db.beginTransaction();
    try {
      // The adapter binds and executes its INSERT OR REPLACE once per element, so two entries with
      // the same id leave one row holding the later entry's values.
      __insertionAdapterOfDriverEntity.insert(drivers);
      // Marking success has to come last inside try; an exception before this line skips it, and
      // endTransaction then discards the whole batch.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction begun above is always closed; it
      // commits only when it was marked successful.
      __db.endTransaction();
    }
  }

  /**
   * Reads every row of the table into a new list, one new DriverEntity per row, in whatever order
   * the database returns them, since the query has no ORDER BY. An empty table gives an empty
   * list, never null.
   */
  @Override
  public List<DriverEntity> getAll() {
    final String _sql = "SELECT * FROM driver";
    // Acquires a pooled query with zero bind arguments; the finally block releases it back to the
    // pool once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any transaction, so it sees whatever the last committed write left in
    // the table.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop, so the per-row code reads by
      // index only. getColumnIndexOrThrow throws if a column is missing, which makes a schema that
      // lacks any of the forty columns fail here rather than fill an entity with wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfTrips = _cursor.getColumnIndexOrThrow("trips");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfMobileNo = _cursor.getColumnIndexOrThrow("mobileNo");
      final int _cursorIndexOfUserImageName = _cursor.getColumnIndexOrThrow("userImageName");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfIsHouseHolder = _cursor.getColumnIndexOrThrow("isHouseHolder");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("Comments");
      final int _cursorIndexOfDistanceMeters = _cursor.getColumnIndexOrThrow("distanceMeters");
      final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
      final int _cursorIndexOfInvideOrder = _cursor.getColumnIndexOrThrow("invideOrder");
      final int _cursorIndexOfInvitationTime = _cursor.getColumnIndexOrThrow("invitationTime");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("isAvailable");
      final int _cursorIndexOfIsPolyLineDrawn = _cursor.getColumnIndexOrThrow("isPolyLineDrawn");
      final int _cursorIndexOfDurationRoute = _cursor.getColumnIndexOrThrow("durationRoute");
      final int _cursorIndexOfShowDurationRoute = _cursor.getColumnIndexOrThrow("showDurationRoute");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("isAppUser");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
      final int _cursorIndexOfAvgSpeed = _cursor.getColumnIndexOrThrow("avgSpeed");
      final int _cursorIndexOfScoreIdleTime = _cursor.getColumnIndexOrThrow("scoreIdleTime");
      final int _cursorIndexOfAllViolations = _cursor.getColumnIndexOrThrow("allViolations");
      final int _cursorIndexOfZoneViolations = _cursor.getColumnIndexOrThrow("zoneViolations");
      final int _cursorIndexOfCalculatedBy = _cursor.getColumnIndexOrThrow("calculatedBy");
      final int _cursorIndexOfAverageScore = _cursor.getColumnIndexOrThrow("averageScore");
      final int _cursorIndexOfAcceleration = _cursor.getColumnIndexOrThrow("acceleration");
      final int _cursorIndexOfDocumentsIds = _cursor.getColumnIndexOrThrow("documentsIds");
      final int _cursorIndexOfZonesIds = _cursor.getColumnIndexOrThrow("zonesIds");
      // The list is sized to the cursor's row count, so adding every row never makes it grow.
      final List<DriverEntity> _result = new ArrayList<DriverEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once and does
      // not run at all when the cursor is empty.
      while(_cursor.moveToNext()) {
        final DriverEntity _item;
        // A fresh entity per row, filled only through setters; every field is assigned from its
        // own column.
        _item = new DriverEntity();
        final int _tmpId;
        // Integer columns are read with getInt and string columns with getString, matching how
        // bind wrote them, so each value the insert stored comes back into the same setter.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _item.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpTrips;
        _tmpTrips = _cursor.getString(_cursorIndexOfTrips);
        _item.setTrips(_tmpTrips);
        final String _tmpIdleTime;
        _tmpIdleTime = _cursor.getString(_cursorIndexOfIdleTime);
        _item.setIdleTime(_tmpIdleTime);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _item.setLicenceNo(_tmpLicenceNo);
        final String _tmpMobileNo;
        _tmpMobileNo = _cursor.getString(_cursorIndexOfMobileNo);
        _item.setMobileNo(_tmpMobileNo);
        final String _tmpUserImageName;
        _tmpUserImageName = _cursor.getString(_cursorIndexOfUserImageName);
        _item.setUserImageName(_tmpUserImageName);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _item.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _item.setUserImageStream(_tmpUserImageStream);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _item.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpIsHouseHolder;
        _tmpIsHouseHolder = _cursor.getInt(_cursorIndexOfIsHouseHolder);
        _item.setIsHouseHolder(_tmpIsHouseHolder);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.setIsSelected(_tmpIsSelected);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _item.setComments(_tmpComments);
        final int _tmpDistanceMeters;
        _tmpDistanceMeters = _cursor.getInt(_cursorIndexOfDistanceMeters);
        _item.setDistanceMeters(_tmpDistanceMeters);
        final int _tmpDurationSeconds;
        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        _item.setDurationSeconds(_tmpDurationSeconds);
        final int _tmpInvideOrder;
        _tmpInvideOrder = _cursor.getInt(_cursorIndexOfInvideOrder);
        _item.setInvideOrder(_tmpInvideOrder);
        final String _tmpInvitationTime;
        _tmpInvitationTime = _cursor.getString(_cursorIndexOfInvitationTime);
        _item.setInvitationTime(_tmpInvitationTime);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _item.setVehicleId(_tmpVehicleId);
        final int _tmpIsAvailable;
        _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
        _item.setIsAvailable(_tmpIsAvailable);
        final int _tmpIsPolyLineDrawn;
        _tmpIsPolyLineDrawn = _cursor.getInt(_cursorIndexOfIsPolyLineDrawn);
        _item.setIsPolyLineDrawn(_tmpIsPolyLineDrawn);
        final String _tmpDurationRoute;
        _tmpDurationRoute = _cursor.getString(_cursorIndexOfDurationRoute);
        _item.setDurationRoute(_tmpDurationRoute);
        // The stored 0 or 1 is turned back into a boolean with a non-zero test, so 1 becomes true,
        // 0 becomes false, and any other number such as 2 would also read as true.
        final boolean _tmpShowDurationRoute;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDurationRoute);
        _tmpShowDurationRoute = _tmp != 0;
        _item.setShowDurationRoute(_tmpShowDurationRoute);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _item.setIsAppUser(_tmpIsAppUser);
        final int _tmpTotalScore;
        _tmpTotalScore = _cursor.getInt(_cursorIndexOfTotalScore);
        _item.setTotalScore(_tmpTotalScore);
        final int _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
        _item.setMaxSpeed(_tmpMaxSpeed);
        final int _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getInt(_cursorIndexOfAvgSpeed);
        _item.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpScoreIdleTime;
        _tmpScoreIdleTime = _cursor.getInt(_cursorIndexOfScoreIdleTime);
        _item.setScoreIdleTime(_tmpScoreIdleTime);
        final int _tmpAllViolations;
        _tmpAllViolations = _cursor.getInt(_cursorIndexOfAllViolations);
        _item.setAllViolations(_tmpAllViolations);
        final int _tmpZoneViolations;
        _tmpZoneViolations = _cursor.getInt(_cursorIndexOfZoneViolations);
        _item.setZoneViolations(_tmpZoneViolations);
        final String _tmpCalculatedBy;
        _tmpCalculatedBy = _cursor.getString(_cursorIndexOfCalculatedBy);
        _item.setCalculatedBy(_tmpCalculatedBy);
        final int _tmpAverageScore;
        _tmpAverageScore = _cursor.getInt(_cursorIndexOfAverageScore);
        _item.setAverageScore(_tmpAverageScore);
        final int _tmpAcceleration;
        _tmpAcceleration = _cursor.getInt(_cursorIndexOfAcceleration);
        _item.setAcceleration(_tmpAcceleration);
        final String _tmpDocumentsIds;
        _tmpDocumentsIds = _cursor.getString(_cursorIndexOfDocumentsIds);
        _item.setDocumentsIds(_tmpDocumentsIds);
        final String _tmpZonesIds;
        _tmpZonesIds = _cursor.getString(_cursorIndexOfZonesIds);
        _item.setZonesIds(_tmpZonesIds);
        // Each entity is appended in cursor order, so the list order is the order the rows came
        // back in.
        _result.add(_item);
      }
      // Returned from inside try; the finally block still closes the cursor and releases the query
      // before the caller gets the list.
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even if a column
      // lookup or getter threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every driver row inside a transaction. The number of rows removed is not returned, so
   * an already empty table and a full one look the same to the caller.
   */
  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction begins and given back only after it
    // ends, so it is held for the whole write.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; that number is dropped here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction lets the next caller of deleteAll get the same compiled
      // statement back.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Deletes rows whose mobileNo equals the argument and returns how many it removed, for example 2
   * when two drivers share that number and 0 when none do. It writes through the shared delete
   * statement rather than counting anything.
   */
  @Override
  public int countByName(String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument is bound as SQL NULL; `mobileNo = NULL` is never true in SQL, so a null
      // call deletes no rows and returns 0.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // The affected-row count from the DELETE becomes the return value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Returning inside try is safe for the transaction: the finally block still runs
      // endTransaction, which commits because setTransactionSuccessful was called on the line
      // before.
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, on both the success and the
      // exception path.
      __preparedStmtOfDeleteByName.release(_stmt);
    }
  }

  /**
   * Writes the driver with the INSERT OR REPLACE adapter, not with an UPDATE. A driver whose row
   * already exists has that row replaced wholesale, and one with no matching row is inserted as
   * new.
   */
  @Override
  public void update(final DriverEntity driver) {
    __db.beginTransaction();
    try {
      // Single-entity insert inside the transaction; if it throws, the transaction is not marked
      // successful and is rolled back by endTransaction.
      __insertionAdapterOfDriverEntity.insert(driver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up a driver by the vehicleId column, not by id: the argument is compared with vehicleId
   * and the first matching row is returned, or null when none match. When several drivers share a
   * vehicleId, which one comes back is not fixed, since the SQL has no ORDER BY.
   */
  @Override
  public DriverEntity findById(int id) {
    final String _sql = "SELECT * FROM driver where vehicleId = ?";
    // A pooled query with one bind slot; the argument is bound at position 1 as a long.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same by-name column lookup as in getAll, so a missing column throws here before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfTrips = _cursor.getColumnIndexOrThrow("trips");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfMobileNo = _cursor.getColumnIndexOrThrow("mobileNo");
      final int _cursorIndexOfUserImageName = _cursor.getColumnIndexOrThrow("userImageName");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfIsHouseHolder = _cursor.getColumnIndexOrThrow("isHouseHolder");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("Comments");
      final int _cursorIndexOfDistanceMeters = _cursor.getColumnIndexOrThrow("distanceMeters");
      final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
      final int _cursorIndexOfInvideOrder = _cursor.getColumnIndexOrThrow("invideOrder");
      final int _cursorIndexOfInvitationTime = _cursor.getColumnIndexOrThrow("invitationTime");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("isAvailable");
      final int _cursorIndexOfIsPolyLineDrawn = _cursor.getColumnIndexOrThrow("isPolyLineDrawn");
      final int _cursorIndexOfDurationRoute = _cursor.getColumnIndexOrThrow("durationRoute");
      final int _cursorIndexOfShowDurationRoute = _cursor.getColumnIndexOrThrow("showDurationRoute");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("isAppUser");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
      final int _cursorIndexOfAvgSpeed = _cursor.getColumnIndexOrThrow("avgSpeed");
      final int _cursorIndexOfScoreIdleTime = _cursor.getColumnIndexOrThrow("scoreIdleTime");
      final int _cursorIndexOfAllViolations = _cursor.getColumnIndexOrThrow("allViolations");
      final int _cursorIndexOfZoneViolations = _cursor.getColumnIndexOrThrow("zoneViolations");
      final int _cursorIndexOfCalculatedBy = _cursor.getColumnIndexOrThrow("calculatedBy");
      final int _cursorIndexOfAverageScore = _cursor.getColumnIndexOrThrow("averageScore");
      final int _cursorIndexOfAcceleration = _cursor.getColumnIndexOrThrow("acceleration");
      final int _cursorIndexOfDocumentsIds = _cursor.getColumnIndexOrThrow("documentsIds");
      final int _cursorIndexOfZonesIds = _cursor.getColumnIndexOrThrow("zonesIds");
      final DriverEntity _result;
      // moveToFirst reads only the first row and returns false on an empty result, which sends
      // control to the null branch below.
      if(_cursor.moveToFirst()) {
        // Each field is filled in the same order and with the same getter as in getAll, so an
        // entity read here matches one read by getAll for the same row.
        _result = new DriverEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _result.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpTrips;
        _tmpTrips = _cursor.getString(_cursorIndexOfTrips);
        _result.setTrips(_tmpTrips);
        final String _tmpIdleTime;
        _tmpIdleTime = _cursor.getString(_cursorIndexOfIdleTime);
        _result.setIdleTime(_tmpIdleTime);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _result.setLicenceNo(_tmpLicenceNo);
        final String _tmpMobileNo;
        _tmpMobileNo = _cursor.getString(_cursorIndexOfMobileNo);
        _result.setMobileNo(_tmpMobileNo);
        final String _tmpUserImageName;
        _tmpUserImageName = _cursor.getString(_cursorIndexOfUserImageName);
        _result.setUserImageName(_tmpUserImageName);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _result.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _result.setUserImageStream(_tmpUserImageStream);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _result.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpIsHouseHolder;
        _tmpIsHouseHolder = _cursor.getInt(_cursorIndexOfIsHouseHolder);
        _result.setIsHouseHolder(_tmpIsHouseHolder);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.setIsSelected(_tmpIsSelected);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _result.setComments(_tmpComments);
        final int _tmpDistanceMeters;
        _tmpDistanceMeters = _cursor.getInt(_cursorIndexOfDistanceMeters);
        _result.setDistanceMeters(_tmpDistanceMeters);
        final int _tmpDurationSeconds;
        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        _result.setDurationSeconds(_tmpDurationSeconds);
        final int _tmpInvideOrder;
        _tmpInvideOrder = _cursor.getInt(_cursorIndexOfInvideOrder);
        _result.setInvideOrder(_tmpInvideOrder);
        final String _tmpInvitationTime;
        _tmpInvitationTime = _cursor.getString(_cursorIndexOfInvitationTime);
        _result.setInvitationTime(_tmpInvitationTime);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _result.setVehicleId(_tmpVehicleId);
        final int _tmpIsAvailable;
        _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
        _result.setIsAvailable(_tmpIsAvailable);
        final int _tmpIsPolyLineDrawn;
        _tmpIsPolyLineDrawn = _cursor.getInt(_cursorIndexOfIsPolyLineDrawn);
        _result.setIsPolyLineDrawn(_tmpIsPolyLineDrawn);
        final String _tmpDurationRoute;
        _tmpDurationRoute = _cursor.getString(_cursorIndexOfDurationRoute);
        _result.setDurationRoute(_tmpDurationRoute);
        // Same non-zero test as in getAll: a stored 1 gives true and 0 gives false.
        final boolean _tmpShowDurationRoute;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDurationRoute);
        _tmpShowDurationRoute = _tmp != 0;
        _result.setShowDurationRoute(_tmpShowDurationRoute);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _result.setIsAppUser(_tmpIsAppUser);
        final int _tmpTotalScore;
        _tmpTotalScore = _cursor.getInt(_cursorIndexOfTotalScore);
        _result.setTotalScore(_tmpTotalScore);
        final int _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
        _result.setMaxSpeed(_tmpMaxSpeed);
        final int _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getInt(_cursorIndexOfAvgSpeed);
        _result.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpScoreIdleTime;
        _tmpScoreIdleTime = _cursor.getInt(_cursorIndexOfScoreIdleTime);
        _result.setScoreIdleTime(_tmpScoreIdleTime);
        final int _tmpAllViolations;
        _tmpAllViolations = _cursor.getInt(_cursorIndexOfAllViolations);
        _result.setAllViolations(_tmpAllViolations);
        final int _tmpZoneViolations;
        _tmpZoneViolations = _cursor.getInt(_cursorIndexOfZoneViolations);
        _result.setZoneViolations(_tmpZoneViolations);
        final String _tmpCalculatedBy;
        _tmpCalculatedBy = _cursor.getString(_cursorIndexOfCalculatedBy);
        _result.setCalculatedBy(_tmpCalculatedBy);
        final int _tmpAverageScore;
        _tmpAverageScore = _cursor.getInt(_cursorIndexOfAverageScore);
        _result.setAverageScore(_tmpAverageScore);
        final int _tmpAcceleration;
        _tmpAcceleration = _cursor.getInt(_cursorIndexOfAcceleration);
        _result.setAcceleration(_tmpAcceleration);
        final String _tmpDocumentsIds;
        _tmpDocumentsIds = _cursor.getString(_cursorIndexOfDocumentsIds);
        _result.setDocumentsIds(_tmpDocumentsIds);
        final String _tmpZonesIds;
        _tmpZonesIds = _cursor.getString(_cursorIndexOfZonesIds);
        _result.setZonesIds(_tmpZonesIds);
      } else {
        // No matching row gives null rather than an empty entity, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether a row was found, none was found, or a
      // column lookup threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up the first driver whose mobileNo equals the argument and returns it, or null when none
   * match. The argument is compared with mobileNo, the same column countByName deletes by.
   */
  @Override
  public DriverEntity findByName(String mobile) {
    final String _sql = "SELECT * FROM driver where mobileNo = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and since `mobileNo = NULL` matches no row, the method
    // then returns null.
    if (mobile == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mobile);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column index is resolved even though at most one row is read, and a missing column
      // throws before the null check is reached.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfTrips = _cursor.getColumnIndexOrThrow("trips");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfMobileNo = _cursor.getColumnIndexOrThrow("mobileNo");
      final int _cursorIndexOfUserImageName = _cursor.getColumnIndexOrThrow("userImageName");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfIsHouseHolder = _cursor.getColumnIndexOrThrow("isHouseHolder");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("Comments");
      final int _cursorIndexOfDistanceMeters = _cursor.getColumnIndexOrThrow("distanceMeters");
      final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
      final int _cursorIndexOfInvideOrder = _cursor.getColumnIndexOrThrow("invideOrder");
      final int _cursorIndexOfInvitationTime = _cursor.getColumnIndexOrThrow("invitationTime");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("isAvailable");
      final int _cursorIndexOfIsPolyLineDrawn = _cursor.getColumnIndexOrThrow("isPolyLineDrawn");
      final int _cursorIndexOfDurationRoute = _cursor.getColumnIndexOrThrow("durationRoute");
      final int _cursorIndexOfShowDurationRoute = _cursor.getColumnIndexOrThrow("showDurationRoute");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("isAppUser");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
      final int _cursorIndexOfAvgSpeed = _cursor.getColumnIndexOrThrow("avgSpeed");
      final int _cursorIndexOfScoreIdleTime = _cursor.getColumnIndexOrThrow("scoreIdleTime");
      final int _cursorIndexOfAllViolations = _cursor.getColumnIndexOrThrow("allViolations");
      final int _cursorIndexOfZoneViolations = _cursor.getColumnIndexOrThrow("zoneViolations");
      final int _cursorIndexOfCalculatedBy = _cursor.getColumnIndexOrThrow("calculatedBy");
      final int _cursorIndexOfAverageScore = _cursor.getColumnIndexOrThrow("averageScore");
      final int _cursorIndexOfAcceleration = _cursor.getColumnIndexOrThrow("acceleration");
      final int _cursorIndexOfDocumentsIds = _cursor.getColumnIndexOrThrow("documentsIds");
      final int _cursorIndexOfZonesIds = _cursor.getColumnIndexOrThrow("zonesIds");
      final DriverEntity _result;
      // Only the first row is mapped; any further rows with the same mobileNo are ignored.
      if(_cursor.moveToFirst()) {
        _result = new DriverEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _result.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpTrips;
        _tmpTrips = _cursor.getString(_cursorIndexOfTrips);
        _result.setTrips(_tmpTrips);
        final String _tmpIdleTime;
        _tmpIdleTime = _cursor.getString(_cursorIndexOfIdleTime);
        _result.setIdleTime(_tmpIdleTime);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _result.setLicenceNo(_tmpLicenceNo);
        final String _tmpMobileNo;
        _tmpMobileNo = _cursor.getString(_cursorIndexOfMobileNo);
        _result.setMobileNo(_tmpMobileNo);
        final String _tmpUserImageName;
        _tmpUserImageName = _cursor.getString(_cursorIndexOfUserImageName);
        _result.setUserImageName(_tmpUserImageName);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _result.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _result.setUserImageStream(_tmpUserImageStream);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _result.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpIsHouseHolder;
        _tmpIsHouseHolder = _cursor.getInt(_cursorIndexOfIsHouseHolder);
        _result.setIsHouseHolder(_tmpIsHouseHolder);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.setIsSelected(_tmpIsSelected);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _result.setComments(_tmpComments);
        final int _tmpDistanceMeters;
        _tmpDistanceMeters = _cursor.getInt(_cursorIndexOfDistanceMeters);
        _result.setDistanceMeters(_tmpDistanceMeters);
        final int _tmpDurationSeconds;
        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        _result.setDurationSeconds(_tmpDurationSeconds);
        final int _tmpInvideOrder;
        _tmpInvideOrder = _cursor.getInt(_cursorIndexOfInvideOrder);
        _result.setInvideOrder(_tmpInvideOrder);
        final String _tmpInvitationTime;
        _tmpInvitationTime = _cursor.getString(_cursorIndexOfInvitationTime);
        _result.setInvitationTime(_tmpInvitationTime);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _result.setVehicleId(_tmpVehicleId);
        final int _tmpIsAvailable;
        _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
        _result.setIsAvailable(_tmpIsAvailable);
        final int _tmpIsPolyLineDrawn;
        _tmpIsPolyLineDrawn = _cursor.getInt(_cursorIndexOfIsPolyLineDrawn);
        _result.setIsPolyLineDrawn(_tmpIsPolyLineDrawn);
        final String _tmpDurationRoute;
        _tmpDurationRoute = _cursor.getString(_cursorIndexOfDurationRoute);
        _result.setDurationRoute(_tmpDurationRoute);
        // The boolean column is decoded the same way as in the other readers, with any non-zero
        // value meaning true.
        final boolean _tmpShowDurationRoute;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDurationRoute);
        _tmpShowDurationRoute = _tmp != 0;
        _result.setShowDurationRoute(_tmpShowDurationRoute);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _result.setIsAppUser(_tmpIsAppUser);
        final int _tmpTotalScore;
        _tmpTotalScore = _cursor.getInt(_cursorIndexOfTotalScore);
        _result.setTotalScore(_tmpTotalScore);
        final int _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
        _result.setMaxSpeed(_tmpMaxSpeed);
        final int _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getInt(_cursorIndexOfAvgSpeed);
        _result.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpScoreIdleTime;
        _tmpScoreIdleTime = _cursor.getInt(_cursorIndexOfScoreIdleTime);
        _result.setScoreIdleTime(_tmpScoreIdleTime);
        final int _tmpAllViolations;
        _tmpAllViolations = _cursor.getInt(_cursorIndexOfAllViolations);
        _result.setAllViolations(_tmpAllViolations);
        final int _tmpZoneViolations;
        _tmpZoneViolations = _cursor.getInt(_cursorIndexOfZoneViolations);
        _result.setZoneViolations(_tmpZoneViolations);
        final String _tmpCalculatedBy;
        _tmpCalculatedBy = _cursor.getString(_cursorIndexOfCalculatedBy);
        _result.setCalculatedBy(_tmpCalculatedBy);
        final int _tmpAverageScore;
        _tmpAverageScore = _cursor.getInt(_cursorIndexOfAverageScore);
        _result.setAverageScore(_tmpAverageScore);
        final int _tmpAcceleration;
        _tmpAcceleration = _cursor.getInt(_cursorIndexOfAcceleration);
        _result.setAcceleration(_tmpAcceleration);
        final String _tmpDocumentsIds;
        _tmpDocumentsIds = _cursor.getString(_cursorIndexOfDocumentsIds);
        _result.setDocumentsIds(_tmpDocumentsIds);
        final String _tmpZonesIds;
        _tmpZonesIds = _cursor.getString(_cursorIndexOfZonesIds);
        _result.setZonesIds(_tmpZonesIds);
      } else {
        // An empty result yields null, the same contract as findById.
        _result = null;
      }
      return _result;
    } finally {
      // The cleanup runs on every path, including a throwing getColumnIndexOrThrow.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the driver whose id column equals the argument, or null when there is none. This is
   * the one lookup here that filters on id.
   */
  @Override
  public DriverEntity getDriverById(int id) {
    final String _sql = "SELECT * FROM driver where id = ?";
    // Pooled query with one integer argument bound at position 1; it is released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Read outside a transaction, like the other lookups, so it sees the last committed state of
    // the table.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSpeedLimit = _cursor.getColumnIndexOrThrow("speedLimit");
      final int _cursorIndexOfTrips = _cursor.getColumnIndexOrThrow("trips");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfMobileNo = _cursor.getColumnIndexOrThrow("mobileNo");
      final int _cursorIndexOfUserImageName = _cursor.getColumnIndexOrThrow("userImageName");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfIsHouseHolder = _cursor.getColumnIndexOrThrow("isHouseHolder");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("UserId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("Status");
      final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("Comments");
      final int _cursorIndexOfDistanceMeters = _cursor.getColumnIndexOrThrow("distanceMeters");
      final int _cursorIndexOfDurationSeconds = _cursor.getColumnIndexOrThrow("durationSeconds");
      final int _cursorIndexOfInvideOrder = _cursor.getColumnIndexOrThrow("invideOrder");
      final int _cursorIndexOfInvitationTime = _cursor.getColumnIndexOrThrow("invitationTime");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfIsAvailable = _cursor.getColumnIndexOrThrow("isAvailable");
      final int _cursorIndexOfIsPolyLineDrawn = _cursor.getColumnIndexOrThrow("isPolyLineDrawn");
      final int _cursorIndexOfDurationRoute = _cursor.getColumnIndexOrThrow("durationRoute");
      final int _cursorIndexOfShowDurationRoute = _cursor.getColumnIndexOrThrow("showDurationRoute");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("isAppUser");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
      final int _cursorIndexOfAvgSpeed = _cursor.getColumnIndexOrThrow("avgSpeed");
      final int _cursorIndexOfScoreIdleTime = _cursor.getColumnIndexOrThrow("scoreIdleTime");
      final int _cursorIndexOfAllViolations = _cursor.getColumnIndexOrThrow("allViolations");
      final int _cursorIndexOfZoneViolations = _cursor.getColumnIndexOrThrow("zoneViolations");
      final int _cursorIndexOfCalculatedBy = _cursor.getColumnIndexOrThrow("calculatedBy");
      final int _cursorIndexOfAverageScore = _cursor.getColumnIndexOrThrow("averageScore");
      final int _cursorIndexOfAcceleration = _cursor.getColumnIndexOrThrow("acceleration");
      final int _cursorIndexOfDocumentsIds = _cursor.getColumnIndexOrThrow("documentsIds");
      final int _cursorIndexOfZonesIds = _cursor.getColumnIndexOrThrow("zonesIds");
      final DriverEntity _result;
      // At most one row is mapped; if several rows shared an id, only the first returned would be
      // used.
      if(_cursor.moveToFirst()) {
        _result = new DriverEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSpeedLimit;
        _tmpSpeedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
        _result.setSpeedLimit(_tmpSpeedLimit);
        final String _tmpTrips;
        _tmpTrips = _cursor.getString(_cursorIndexOfTrips);
        _result.setTrips(_tmpTrips);
        final String _tmpIdleTime;
        _tmpIdleTime = _cursor.getString(_cursorIndexOfIdleTime);
        _result.setIdleTime(_tmpIdleTime);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _result.setLicenceNo(_tmpLicenceNo);
        final String _tmpMobileNo;
        _tmpMobileNo = _cursor.getString(_cursorIndexOfMobileNo);
        _result.setMobileNo(_tmpMobileNo);
        final String _tmpUserImageName;
        _tmpUserImageName = _cursor.getString(_cursorIndexOfUserImageName);
        _result.setUserImageName(_tmpUserImageName);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _result.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _result.setUserImageStream(_tmpUserImageStream);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _result.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpIsHouseHolder;
        _tmpIsHouseHolder = _cursor.getInt(_cursorIndexOfIsHouseHolder);
        _result.setIsHouseHolder(_tmpIsHouseHolder);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.setIsSelected(_tmpIsSelected);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpComments;
        _tmpComments = _cursor.getString(_cursorIndexOfComments);
        _result.setComments(_tmpComments);
        final int _tmpDistanceMeters;
        _tmpDistanceMeters = _cursor.getInt(_cursorIndexOfDistanceMeters);
        _result.setDistanceMeters(_tmpDistanceMeters);
        final int _tmpDurationSeconds;
        _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
        _result.setDurationSeconds(_tmpDurationSeconds);
        final int _tmpInvideOrder;
        _tmpInvideOrder = _cursor.getInt(_cursorIndexOfInvideOrder);
        _result.setInvideOrder(_tmpInvideOrder);
        final String _tmpInvitationTime;
        _tmpInvitationTime = _cursor.getString(_cursorIndexOfInvitationTime);
        _result.setInvitationTime(_tmpInvitationTime);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _result.setVehicleId(_tmpVehicleId);
        final int _tmpIsAvailable;
        _tmpIsAvailable = _cursor.getInt(_cursorIndexOfIsAvailable);
        _result.setIsAvailable(_tmpIsAvailable);
        final int _tmpIsPolyLineDrawn;
        _tmpIsPolyLineDrawn = _cursor.getInt(_cursorIndexOfIsPolyLineDrawn);
        _result.setIsPolyLineDrawn(_tmpIsPolyLineDrawn);
        final String _tmpDurationRoute;
        _tmpDurationRoute = _cursor.getString(_cursorIndexOfDurationRoute);
        _result.setDurationRoute(_tmpDurationRoute);
        // Stored 0 or 1 read back into the boolean field with the same non-zero test.
        final boolean _tmpShowDurationRoute;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowDurationRoute);
        _tmpShowDurationRoute = _tmp != 0;
        _result.setShowDurationRoute(_tmpShowDurationRoute);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _result.setIsAppUser(_tmpIsAppUser);
        final int _tmpTotalScore;
        _tmpTotalScore = _cursor.getInt(_cursorIndexOfTotalScore);
        _result.setTotalScore(_tmpTotalScore);
        final int _tmpMaxSpeed;
        _tmpMaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
        _result.setMaxSpeed(_tmpMaxSpeed);
        final int _tmpAvgSpeed;
        _tmpAvgSpeed = _cursor.getInt(_cursorIndexOfAvgSpeed);
        _result.setAvgSpeed(_tmpAvgSpeed);
        final int _tmpScoreIdleTime;
        _tmpScoreIdleTime = _cursor.getInt(_cursorIndexOfScoreIdleTime);
        _result.setScoreIdleTime(_tmpScoreIdleTime);
        final int _tmpAllViolations;
        _tmpAllViolations = _cursor.getInt(_cursorIndexOfAllViolations);
        _result.setAllViolations(_tmpAllViolations);
        final int _tmpZoneViolations;
        _tmpZoneViolations = _cursor.getInt(_cursorIndexOfZoneViolations);
        _result.setZoneViolations(_tmpZoneViolations);
        final String _tmpCalculatedBy;
        _tmpCalculatedBy = _cursor.getString(_cursorIndexOfCalculatedBy);
        _result.setCalculatedBy(_tmpCalculatedBy);
        final int _tmpAverageScore;
        _tmpAverageScore = _cursor.getInt(_cursorIndexOfAverageScore);
        _result.setAverageScore(_tmpAverageScore);
        final int _tmpAcceleration;
        _tmpAcceleration = _cursor.getInt(_cursorIndexOfAcceleration);
        _result.setAcceleration(_tmpAcceleration);
        final String _tmpDocumentsIds;
        _tmpDocumentsIds = _cursor.getString(_cursorIndexOfDocumentsIds);
        _result.setDocumentsIds(_tmpDocumentsIds);
        final String _tmpZonesIds;
        _tmpZonesIds = _cursor.getString(_cursorIndexOfZonesIds);
        _result.setZonesIds(_tmpZonesIds);
      } else {
        // No row with that id gives null.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen on every exit path, including the return
      // above.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes the stored row whose id equals driver's id, inside a transaction. The adapter's row
   * count is not returned, so deleting a driver that is not stored is a silent no-op.
   */
  @Override
  public void delete(DriverEntity driver) {
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; if it throws, the transaction is not marked
      // successful and endTransaction rolls it back.
      __deletionAdapterOfDriverEntity.handle(driver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the shared two-parameter UPDATE on the vehicleId column inside a transaction, holding the
   * shared statement from acquire until after the transaction ends.
   */
  @Override
  public void updateVehicleId(int id, int vehicleId) {
    // Acquired before beginTransaction and released in the finally block, the same pattern as
    // deleteAll and countByName.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, vehicleId);
      // The number of updated rows is not returned, so updating a row that does not exist looks
      // the same to the caller as a successful change.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is given back after endTransaction on every path, so a later call can reuse
      // the compiled UPDATE.
      __preparedStmtOfUpdateVehicleId.release(_stmt);
    }
  }
}
