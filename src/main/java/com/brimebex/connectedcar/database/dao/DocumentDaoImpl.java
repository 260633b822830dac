/*
 * Stores and reads rows of the SQLite `document` table through Room, mapping each DocumentEntity
 * field to one of ten columns. The constructor builds insert, delete and update adapters plus two
 * fixed delete statements, all tied to the one RoomDatabase that every method then uses. Writes
 * run inside a beginTransaction, setTransactionSuccessful, endTransaction bracket, so a thrown
 * exception rolls the change back. Reads bind one argument to a pooled RoomSQLiteQuery and copy
 * each cursor row into a new entity. Expiry dates cross DateConverter as a nullable long in both
 * directions.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.database.converters.DateConverter;
import com.brimebex.connectedcar.entities.DocumentEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DocumentDaoImpl implements DocumentDao {
  /**
   * The database that owns every adapter and statement below; all transactions and queries go
   * through it.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a row that clashes on a primary or unique key
   * is replaced instead of raising a conflict error.
   */
  private final androidx.room.EntityInsertionAdapter<DocumentEntity> __insertionAdapterOfDocumentEntity;

  /**
   * Deletes a row by the entity's id alone.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<DocumentEntity> __deletionAdapterOfDocumentEntity;

  /**
   * Rewrites every column of the row whose id matches the entity; OR ABORT makes a constraint
   * clash fail the statement.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<DocumentEntity> __updateAdapterOfDocumentEntity;

  /**
   * Fixed statement that empties the table; each deleteAll acquires it and releases it again.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Fixed statement used by clearAll; it removes only rows whose vehicleId is non-zero.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByDevice;

  /**
   * Only creates the adapter objects; the SQL text is taken from each createQuery when a statement
   * is acquired.
   */
  public DocumentDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentEntity = new androidx.room.EntityInsertionAdapter<DocumentEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 10 in bind below, so adding or moving a
        // column means changing both together.
        return "INSERT OR REPLACE INTO `document`(`id`,`vehicleId`,`driverId`,`name`,`description`,`expiryDate`,`formattedDate`,`fileName`,`fileExtension`,`fileUrl`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentEntity value) {
        // The three ids are bound without a null branch, while every later field binds SQL NULL
        // when absent so that nulls survive a round trip.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVehicleId());
        stmt.bindLong(3, value.getDriverId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        final Long _tmp;
        // DateConverter turns the Date into a Long timestamp; a null result stores NULL in
        // expiryDate, which the readers turn back into a null Date.
        _tmp = DateConverter.toTimestamp(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getFormattedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFormattedDate());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        if (value.getFileExtension() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileExtension());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileUrl());
        }
      }
    };
    this.__deletionAdapterOfDocumentEntity = new androidx.room.EntityDeletionOrUpdateAdapter<DocumentEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `document` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentEntity value) {
        // Only the id is bound, so the other fields of the passed entity do not affect which row
        // goes; if no row has that id, nothing is removed.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDocumentEntity = new androidx.room.EntityDeletionOrUpdateAdapter<DocumentEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: the first ten set every column, id included, and the eleventh picks
        // the row by id.
        return "UPDATE OR ABORT `document` SET `id` = ?,`vehicleId` = ?,`driverId` = ?,`name` = ?,`description` = ?,`expiryDate` = ?,`formattedDate` = ?,`fileName` = ?,`fileExtension` = ?,`fileUrl` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVehicleId());
        stmt.bindLong(3, value.getDriverId());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getExpiryDate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.getFormattedDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFormattedDate());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        if (value.getFileExtension() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileExtension());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileUrl());
        }
        // The same id is bound again for the WHERE clause, so the id column is rewritten with its
        // own value and the row keeps its key.
        stmt.bindLong(11, value.getId());
      }
    };
    // Built but never stored or used.
    new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByDevice = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document WHERE vehicleId != 0";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DocumentEntity> documentEntities) {
    // The whole list is written in one transaction: if any insert throws, endTransaction runs
    // without the success flag and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocumentEntity.insert(documentEntities);
      // Success is marked only after every insert has returned; endTransaction in finally then
      // commits, or rolls back when this line was skipped.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(DocumentEntity documentEntity) {
    // Same transaction bracket as insertAll, for a single entity.
    __db.beginTransaction();
    try {
      // Runs the INSERT OR REPLACE statement.
      __insertionAdapterOfDocumentEntity.insert(documentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DocumentEntity> getByVehicleId(int driverId) {
    final String _sql = "SELECT * FROM document where driverId = ?";
    // Takes a pooled query with one argument slot; it goes back to the pool in finally, so it must
    // not be used after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, driverId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException when the result lacks a column instead of giving a bad index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driverId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfFormattedDate = _cursor.getColumnIndexOrThrow("formattedDate");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileExtension = _cursor.getColumnIndexOrThrow("fileExtension");
      final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("fileUrl");
      // getCount sizes the list up front, so rows are added without regrowing it.
      final List<DocumentEntity> _result = new ArrayList<DocumentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DocumentEntity _item;
        _item = new DocumentEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _item.setVehicleId(_tmpVehicleId);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _item.setDriverId(_tmpDriverId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Date _tmpExpiryDate;
        final Long _tmp;
        // expiryDate is checked with isNull first, so a NULL column becomes a null Long and thus a
        // null Date rather than whatever getLong yields for NULL.
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExpiryDate);
        }
        _tmpExpiryDate = DateConverter.toDate(_tmp);
        _item.setExpiryDate(_tmpExpiryDate);
        final String _tmpFormattedDate;
        _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
        _item.setFormattedDate(_tmpFormattedDate);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpFileExtension;
        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
        _item.setFileExtension(_tmpFileExtension);
        final String _tmpFileUrl;
        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.setFileUrl(_tmpFileUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when a column lookup
      // or setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DocumentEntity> getByDeviceId(int vehicleId) {
    final String _sql = "SELECT * FROM document where vehicleId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vehicleId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
      final int _cursorIndexOfDriverId = _cursor.getColumnIndexOrThrow("driverId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfExpiryDate = _cursor.getColumnIndexOrThrow("expiryDate");
      final int _cursorIndexOfFormattedDate = _cursor.getColumnIndexOrThrow("formattedDate");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileExtension = _cursor.getColumnIndexOrThrow("fileExtension");
      final int _cursorIndexOfFileUrl = _cursor.getColumnIndexOrThrow("fileUrl");
      final List<DocumentEntity> _result = new ArrayList<DocumentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DocumentEntity _item;
        _item = new DocumentEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpVehicleId;
        _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
        _item.setVehicleId(_tmpVehicleId);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _item.setDriverId(_tmpDriverId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Date _tmpExpiryDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfExpiryDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfExpiryDate);
        }
        _tmpExpiryDate = DateConverter.toDate(_tmp);
        _item.setExpiryDate(_tmpExpiryDate);
        final String _tmpFormattedDate;
        _tmpFormattedDate = _cursor.getString(_cursorIndexOfFormattedDate);
        _item.setFormattedDate(_tmpFormattedDate);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.setFileName(_tmpFileName);
        final String _tmpFileExtension;
        _tmpFileExtension = _cursor.getString(_cursorIndexOfFileExtension);
        _item.setFileExtension(_tmpFileExtension);
        final String _tmpFileUrl;
        _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.setFileUrl(_tmpFileUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(DocumentEntity documentEntity) {
    __db.beginTransaction();
    try {
      // Runs the UPDATE OR ABORT statement, matching the row by id.
      __updateAdapterOfDocumentEntity.handle(documentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DocumentEntity documentEntity) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocumentEntity.handle(documentEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it is handed back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDevice.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDevice.release(_stmt);
    }
  }
}
