/*
 * Stores and reads user rows in the Room table `user`, mapping the 21 columns it reads and writes
 * to and from UserEntity getters and setters. The constructor builds an insertion adapter, an
 * update adapter and two shared delete statements once, and the DAO methods reuse them. Writes
 * hand an entity or a list to an adapter that binds every column by position, while reads run a
 * SELECT, look up each column index by name and copy the row into a new UserEntity. Every write
 * runs inside a beginTransaction, setTransactionSuccessful, endTransaction sequence on the same
 * database, and every read closes its cursor and releases its query in a finally block.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state: the fields are assigned once in the constructor and shared by all
 * calls, so one instance can serve the whole database as long as each acquire of a shared
 * statement is paired with a release.
 */
public final class UserDaoImpl implements UserDao {
  /**
   * The single RoomDatabase that every query, adapter and transaction in this class goes through;
   * the adapters and shared statements are bound to it in the constructor, so they must not be
   * used with another database.
   */
  private final androidx.room.RoomDatabase database;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that clashes with an existing row on a
   * unique constraint replaces that row instead of making insertAll throw.
   */
  private final androidx.room.EntityInsertionAdapter<com.brimebex.connectedcar.entities.UserEntity> insertionAdapter;

  /**
   * Rewrites every column of an existing row, matching it by id; used only by update().
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<com.brimebex.connectedcar.entities.UserEntity> updateAdapter;

  /**
   * Shared compiled statement with a single id placeholder; callers must acquire it, bind position
   * 1, execute, and release it so the next caller can reuse it.
   */
  private final androidx.room.SharedSQLiteStatement deleteByIdStatement;

  /**
   * Shared statement with no placeholders that empties the whole user table; acquired and released
   * around each deleteAll call.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  /**
   * Only wires objects together: each adapter and statement receives its SQL text through a
   * createQuery override, so no database work happens in the constructor itself.
   */
  public UserDaoImpl(androidx.room.RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<com.brimebex.connectedcar.entities.UserEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 21 question marks are matched by position, so the bind method
        // below must fill index 1 with id, index 2 with inviterId and so on; adding or reordering
        // a column means changing this string and every bind index together.
        return "INSERT OR REPLACE INTO `user`(`id`,`inviterId`,`username`,`firstName`,`fullName`,`lastName`,`email`,`phoneNumber`,`address`,`roleId`,`roleName`,`vehiclesId`,`isLockedOut`,`userImageExtension`,`userImageStream`,`userImageUrl`,`imageId`,`canDrive`,`licenceNo`,`isSelected`,`IsAppUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.brimebex.connectedcar.entities.UserEntity value) {
        // Numeric columns are always bound with bindLong and never checked for null, so the
        // getters are relied on to return primitive values; getAll and the single-row reads load
        // them back with getInt.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getInviterId());
        // Each text column gets an explicit null check because Android SQLite statements reject a
        // null passed to bindString; bindNull stores SQL NULL instead, for example a user without
        // a username is stored with NULL in column 3.
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        // roleId sits between address and roleName in the column list, so it takes position 10
        // here; the numbering is by column order, not by type.
        stmt.bindLong(10, value.getRoleId());
        if (value.getRoleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoleName());
        }
        if (value.getVehiclesId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVehiclesId());
        }
        // isLockedOut is stored as an integer column rather than a boolean, and the reads load it
        // with getInt, so whatever number the entity holds is what comes back.
        stmt.bindLong(13, value.getIsLockedOut());
        if (value.getUserImageExtension() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserImageExtension());
        }
        if (value.getUserImageStream() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserImageStream());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserImageUrl());
        }
        // Positions 17 and 18 are the numeric imageId and canDrive columns that follow the three
        // image text columns 14 to 16.
        stmt.bindLong(17, value.getImageId());
        stmt.bindLong(18, value.getCanDrive());
        if (value.getLicenceNo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLicenceNo());
        }
        // The last two positions, 20 and 21, hold the numeric isSelected and IsAppUser values; 21
        // must stay the final index because the statement has exactly 21 placeholders.
        stmt.bindLong(20, value.getIsSelected());
        stmt.bindLong(21, value.getIsAppUser());
      }
    };
    new androidx.room.EntityInsertionAdapter<com.brimebex.connectedcar.entities.UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `user`(`id`,`inviterId`,`username`,`firstName`,`fullName`,`lastName`,`email`,`phoneNumber`,`address`,`roleId`,`roleName`,`vehiclesId`,`isLockedOut`,`userImageExtension`,`userImageStream`,`userImageUrl`,`imageId`,`canDrive`,`licenceNo`,`isSelected`,`IsAppUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.brimebex.connectedcar.entities.UserEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getInviterId());
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindLong(10, value.getRoleId());
        if (value.getRoleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoleName());
        }
        if (value.getVehiclesId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVehiclesId());
        }
        stmt.bindLong(13, value.getIsLockedOut());
        if (value.getUserImageExtension() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserImageExtension());
        }
        if (value.getUserImageStream() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserImageStream());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserImageUrl());
        }
        stmt.bindLong(17, value.getImageId());
        stmt.bindLong(18, value.getCanDrive());
        if (value.getLicenceNo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLicenceNo());
        }
        stmt.bindLong(20, value.getIsSelected());
        stmt.bindLong(21, value.getIsAppUser());
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<com.brimebex.connectedcar.entities.UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.brimebex.connectedcar.entities.UserEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<com.brimebex.connectedcar.entities.UserEntity>(__db) {
      @Override
      public String createQuery() {
        // Uses 22 placeholders, the 21 SET values followed by the id in the WHERE clause. OR ABORT
        // makes a constraint violation stop the statement and roll back its changes instead of
        // replacing rows.
        return "UPDATE OR ABORT `user` SET `id` = ?,`inviterId` = ?,`username` = ?,`firstName` = ?,`fullName` = ?,`lastName` = ?,`email` = ?,`phoneNumber` = ?,`address` = ?,`roleId` = ?,`roleName` = ?,`vehiclesId` = ?,`isLockedOut` = ?,`userImageExtension` = ?,`userImageStream` = ?,`userImageUrl` = ?,`imageId` = ?,`canDrive` = ?,`licenceNo` = ?,`isSelected` = ?,`IsAppUser` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, com.brimebex.connectedcar.entities.UserEntity value) {
        // Positions 1 to 21 follow the same order as the insert statement, so a new column must be
        // added here as well as in the insertion adapter.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getInviterId());
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEmail());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhoneNumber());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddress());
        }
        stmt.bindLong(10, value.getRoleId());
        if (value.getRoleName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoleName());
        }
        if (value.getVehiclesId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVehiclesId());
        }
        stmt.bindLong(13, value.getIsLockedOut());
        if (value.getUserImageExtension() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserImageExtension());
        }
        if (value.getUserImageStream() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserImageStream());
        }
        if (value.getUserImageUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUserImageUrl());
        }
        stmt.bindLong(17, value.getImageId());
        stmt.bindLong(18, value.getCanDrive());
        if (value.getLicenceNo() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLicenceNo());
        }
        stmt.bindLong(20, value.getIsSelected());
        stmt.bindLong(21, value.getIsAppUser());
        // Position 22 fills the WHERE clause with the same id as position 1, so the row keeps its
        // id. For example, an entity with id 7 produces SET `id` = 7 ... WHERE `id` = 7, and if no
        // row has id 7 nothing is changed.
        stmt.bindLong(22, value.getId());
      }
    };
    this.deleteByIdStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves the single id placeholder unbound; each caller binds it at index 1 after
        // acquiring the statement.
        final String _query = "DELETE FROM user WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so executing it removes every row of the table.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
    new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user SET email = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<UserEntity> users) {
    database.beginTransaction();
    try {
      // The adapter binds and executes its INSERT OR REPLACE statement once per element, so
      // duplicate ids inside the list leave the last element with that id in the table.
      insertionAdapter.insert(users);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<UserEntity> getAll() {
    // Has no WHERE clause and no ORDER BY, so it returns every row in whatever order SQLite yields
    // them.
    final String _sql = "SELECT * FROM user";
    // Acquired with 0 arguments because the SQL has no placeholders; the query object is handed
    // back in the finally block with release().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are resolved once by name before the loop rather than per row.
      // getColumnIndexOrThrow throws IllegalArgumentException if a name is missing, so these
      // strings, including the capitalised IsAppUser, must match the table's column names exactly.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInviterId = _cursor.getColumnIndexOrThrow("inviterId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfRoleName = _cursor.getColumnIndexOrThrow("roleName");
      final int _cursorIndexOfVehiclesId = _cursor.getColumnIndexOrThrow("vehiclesId");
      final int _cursorIndexOfIsLockedOut = _cursor.getColumnIndexOrThrow("isLockedOut");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfCanDrive = _cursor.getColumnIndexOrThrow("canDrive");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("IsAppUser");
      // The list is presized to the cursor's row count, since the loop adds exactly one entity per
      // row.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reaches each row once; an empty
      // table skips the loop and returns an empty list rather than null.
      while (_cursor.moveToNext()) {
        final UserEntity _item;
        // A fresh entity is built for each row, so entries in the returned list share no state
        // with one another.
        _item = new UserEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpInviterId;
        _tmpInviterId = _cursor.getInt(_cursorIndexOfInviterId);
        _item.setInviterId(_tmpInviterId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _item.setFullName(_tmpFullName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final int _tmpRoleId;
        _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
        _item.setRoleId(_tmpRoleId);
        final String _tmpRoleName;
        _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        _item.setRoleName(_tmpRoleName);
        final String _tmpVehiclesId;
        _tmpVehiclesId = _cursor.getString(_cursorIndexOfVehiclesId);
        _item.setVehiclesId(_tmpVehiclesId);
        final int _tmpIsLockedOut;
        _tmpIsLockedOut = _cursor.getInt(_cursorIndexOfIsLockedOut);
        _item.setIsLockedOut(_tmpIsLockedOut);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _item.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _item.setUserImageStream(_tmpUserImageStream);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _item.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpImageId;
        _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
        _item.setImageId(_tmpImageId);
        final int _tmpCanDrive;
        _tmpCanDrive = _cursor.getInt(_cursorIndexOfCanDrive);
        _item.setCanDrive(_tmpCanDrive);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _item.setLicenceNo(_tmpLicenceNo);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.setIsSelected(_tmpIsSelected);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _item.setIsAppUser(_tmpIsAppUser);
        _result.add(_item);
      }
      // The result list is created inside the try block, so the finally block still runs if a
      // column lookup or read throws.
      return _result;
    } finally {
      // Closes the cursor before releasing the query, and does both on success and on exception,
      // so a failed read still frees its database resources.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, so it cannot be handed to another caller while this delete is still running.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is dropped, so deleteAll
      // reports nothing, including when the table was already empty.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public UserEntity getById(int userId) {
    // Binds userId as the only argument; RoomSQLiteQuery argument indexes start at 1, not 0.
    final String _sql = "SELECT * FROM user WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = database.query(_statement);
    try {
      // Same name-based index lookup as getAll, so a rename of any of these columns has to be
      // reflected in all three read methods.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInviterId = _cursor.getColumnIndexOrThrow("inviterId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfRoleName = _cursor.getColumnIndexOrThrow("roleName");
      final int _cursorIndexOfVehiclesId = _cursor.getColumnIndexOrThrow("vehiclesId");
      final int _cursorIndexOfIsLockedOut = _cursor.getColumnIndexOrThrow("isLockedOut");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfCanDrive = _cursor.getColumnIndexOrThrow("canDrive");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("IsAppUser");
      final UserEntity _result;
      // Only the first row is read; moveToFirst returns false when no row has that id, which
      // selects the null branch below.
      if (_cursor.moveToFirst()) {
        _result = new UserEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpInviterId;
        _tmpInviterId = _cursor.getInt(_cursorIndexOfInviterId);
        _result.setInviterId(_tmpInviterId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final int _tmpRoleId;
        _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
        _result.setRoleId(_tmpRoleId);
        final String _tmpRoleName;
        _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        _result.setRoleName(_tmpRoleName);
        final String _tmpVehiclesId;
        _tmpVehiclesId = _cursor.getString(_cursorIndexOfVehiclesId);
        _result.setVehiclesId(_tmpVehiclesId);
        final int _tmpIsLockedOut;
        _tmpIsLockedOut = _cursor.getInt(_cursorIndexOfIsLockedOut);
        _result.setIsLockedOut(_tmpIsLockedOut);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _result.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _result.setUserImageStream(_tmpUserImageStream);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _result.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpImageId;
        _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
        _result.setImageId(_tmpImageId);
        final int _tmpCanDrive;
        _tmpCanDrive = _cursor.getInt(_cursorIndexOfCanDrive);
        _result.setCanDrive(_tmpCanDrive);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _result.setLicenceNo(_tmpLicenceNo);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.setIsSelected(_tmpIsSelected);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _result.setIsAppUser(_tmpIsAppUser);
      } else {
        // No matching id gives null rather than an empty entity, so callers must check for null
        // before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the return and exception paths, freeing the cursor and the pooled query
      // exactly once per call.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countById(int userId) {
    // Uses the shared deleteByIdStatement; it is acquired before the transaction and released in
    // the finally block after endTransaction, the same pattern as deleteAll.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // userId fills the single placeholder at index 1.
      _stmt.bindLong(_argIndex, userId);
      // executeUpdateDelete returns the number of rows the statement changed, so the result is 0
      // when no row has this id and the transaction still commits.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public UserEntity getByName(String contactNumber) {
    // Matches the phoneNumber column against the contactNumber argument, so the lookup is by phone
    // number whatever the method name suggests.
    final String _sql = "SELECT * FROM user WHERE phoneNumber = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL. Because `phoneNumber = NULL` is never true in SQL, a
    // call with null matches no row and returns null, even for users whose phone number is NULL.
    if (contactNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactNumber);
    }
    // The query runs without a transaction, like getAll and getById, because it only reads.
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfInviterId = _cursor.getColumnIndexOrThrow("inviterId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("fullName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("roleId");
      final int _cursorIndexOfRoleName = _cursor.getColumnIndexOrThrow("roleName");
      final int _cursorIndexOfVehiclesId = _cursor.getColumnIndexOrThrow("vehiclesId");
      final int _cursorIndexOfIsLockedOut = _cursor.getColumnIndexOrThrow("isLockedOut");
      final int _cursorIndexOfUserImageExtension = _cursor.getColumnIndexOrThrow("userImageExtension");
      final int _cursorIndexOfUserImageStream = _cursor.getColumnIndexOrThrow("userImageStream");
      final int _cursorIndexOfUserImageUrl = _cursor.getColumnIndexOrThrow("userImageUrl");
      final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("imageId");
      final int _cursorIndexOfCanDrive = _cursor.getColumnIndexOrThrow("canDrive");
      final int _cursorIndexOfLicenceNo = _cursor.getColumnIndexOrThrow("licenceNo");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final int _cursorIndexOfIsAppUser = _cursor.getColumnIndexOrThrow("IsAppUser");
      final UserEntity _result;
      // Several users can share a phone number; only the first row is mapped, and without an ORDER
      // BY which row comes first is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new UserEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpInviterId;
        _tmpInviterId = _cursor.getInt(_cursorIndexOfInviterId);
        _result.setInviterId(_tmpInviterId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpFullName;
        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
        _result.setFullName(_tmpFullName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final int _tmpRoleId;
        _tmpRoleId = _cursor.getInt(_cursorIndexOfRoleId);
        _result.setRoleId(_tmpRoleId);
        final String _tmpRoleName;
        _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
        _result.setRoleName(_tmpRoleName);
        final String _tmpVehiclesId;
        _tmpVehiclesId = _cursor.getString(_cursorIndexOfVehiclesId);
        _result.setVehiclesId(_tmpVehiclesId);
        final int _tmpIsLockedOut;
        _tmpIsLockedOut = _cursor.getInt(_cursorIndexOfIsLockedOut);
        _result.setIsLockedOut(_tmpIsLockedOut);
        final String _tmpUserImageExtension;
        _tmpUserImageExtension = _cursor.getString(_cursorIndexOfUserImageExtension);
        _result.setUserImageExtension(_tmpUserImageExtension);
        final String _tmpUserImageStream;
        _tmpUserImageStream = _cursor.getString(_cursorIndexOfUserImageStream);
        _result.setUserImageStream(_tmpUserImageStream);
        final String _tmpUserImageUrl;
        _tmpUserImageUrl = _cursor.getString(_cursorIndexOfUserImageUrl);
        _result.setUserImageUrl(_tmpUserImageUrl);
        final int _tmpImageId;
        _tmpImageId = _cursor.getInt(_cursorIndexOfImageId);
        _result.setImageId(_tmpImageId);
        final int _tmpCanDrive;
        _tmpCanDrive = _cursor.getInt(_cursorIndexOfCanDrive);
        _result.setCanDrive(_tmpCanDrive);
        final String _tmpLicenceNo;
        _tmpLicenceNo = _cursor.getString(_cursorIndexOfLicenceNo);
        _result.setLicenceNo(_tmpLicenceNo);
        final int _tmpIsSelected;
        _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.setIsSelected(_tmpIsSelected);
        final int _tmpIsAppUser;
        _tmpIsAppUser = _cursor.getInt(_cursorIndexOfIsAppUser);
        _result.setIsAppUser(_tmpIsAppUser);
      } else {
        // An empty result gives null here, just as in getById, so callers need the same null
        // check.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(UserEntity user) {
    database.beginTransaction();
    try {
      // handle binds all 22 positions from the entity and executes the UPDATE, matching the row by
      // the entity's id; an id with no row changes nothing and raises no error.
      updateAdapter.handle(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
