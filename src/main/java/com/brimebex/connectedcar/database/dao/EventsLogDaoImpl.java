/*
 * Writes UserConfig records to the events log and empties it. Each method runs a single statement
 * inside a transaction on the database passed to the constructor. The constructor only builds the
 * insert adapter and the shared table-wide DELETE, and both methods reuse them on every call.
 */
package com.brimebex.connectedcar.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.database.event.UserConfig;

/**
 * EventsLogDao over the `EventsLog` table. All four columns are strings, createdAt included, and
 * are stored exactly as given: eventName, event and createdAt hold the UserConfig's value, group
 * and key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsLogDaoImpl implements EventsLogDao {
  // Database that every adapter is bound to and that both methods open their transactions on.
  private final RoomDatabase __db;

  // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and writes the new
  // one in its place, instead of failing.
  private final EntityInsertionAdapter<UserConfig> __insertionAdapterOfUserConfig;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public EventsLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserConfig = new EntityInsertionAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `EventsLog`(`userId`,`eventName`,`event`,`createdAt`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserConfig value) {
        // Each getter is checked so that a null field is stored as SQL NULL rather than being
        // passed to bindString.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EventsLog` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserConfig value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<UserConfig>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `EventsLog` SET `userId` = ?,`eventName` = ?,`event` = ?,`createdAt` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserConfig value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        if (value.getGroup() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroup());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
      }
    };
    // A single compiled DELETE is shared across calls: acquire hands it out and release returns
    // it, so every acquire needs a matching release.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EventsLog";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // An exception skips this mark, and endTransaction then rolls the delete back, leaving every
      // row in place.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void insert(final UserConfig userConfig) {
    __db.beginTransaction();
    try {
      // The adapter acquires, binds, executes and releases its own statement, and the transaction
      // commits the row only if that finishes without throwing.
      __insertionAdapterOfUserConfig.insert(userConfig);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
