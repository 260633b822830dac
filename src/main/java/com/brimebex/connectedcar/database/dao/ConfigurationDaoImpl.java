/*
 * Stores and reads configuration rows in the SQLite table ConfigurationEntity through Room. The
 * constructor prepares a reusable insert statement and a shared delete-all statement against the
 * given database. insertAll and deleteAll run these inside a transaction. getAll and getByKeys run
 * one-off SELECT queries and copy each of the five text columns into a new ConfigurationEntity.
 * Beyond the database and these prepared statements the class keeps no state, so its methods can
 * be called in any order.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.ConfigurationEntity;

import java.util.ArrayList;
import java.util.List;

public final class ConfigurationDaoImpl implements ConfigurationDao {
  /**
   * Every query and transaction in this class runs on this database, which is set once in the
   * constructor.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so a row that clashes with an existing one on a unique constraint
   * replaces the old row instead of failing the insert.
   */
  private final EntityInsertionAdapter<ConfigurationEntity> insertionAdapter;

  /**
   * Compiled once and shared by every deleteAll call, so each acquire must be matched by a release
   * for the next call to get it back.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public ConfigurationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ConfigurationEntity>(database) {
      @Override
      public String createQuery() {
        // The placeholder order is key, groupConf, valueEnglish, valueArabic, compositeKey, and
        // bind below uses positions 1 to 5 in that same order, so the two must change together.
        return "INSERT OR REPLACE INTO `ConfigurationEntity`(`key`,`groupConf`,`valueEnglish`,`valueArabic`,`compositeKey`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ConfigurationEntity entity) {
        // A null getter value is bound as SQL NULL rather than passed to bindString, so an entity
        // whose valueArabic is null still stores a row, with that column empty.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getGroupConf() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGroupConf());
        }
        if (entity.getValueEnglish() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getValueEnglish());
        }
        if (entity.getValueArabic() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getValueArabic());
        }
        if (entity.getCompositeKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCompositeKey());
        }
      }
    };
    // The delete and update adapters are created but never kept or used.
    new EntityDeletionOrUpdateAdapter<ConfigurationEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConfigurationEntity` WHERE `compositeKey` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ConfigurationEntity entity) {
        if (entity.getCompositeKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCompositeKey());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ConfigurationEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ConfigurationEntity` SET `key` = ?,`groupConf` = ?,`valueEnglish` = ?,`valueArabic` = ?,`compositeKey` = ? WHERE `compositeKey` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ConfigurationEntity entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getGroupConf() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGroupConf());
        }
        if (entity.getValueEnglish() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getValueEnglish());
        }
        if (entity.getValueArabic() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getValueArabic());
        }
        if (entity.getCompositeKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCompositeKey());
        }
        if (entity.getCompositeKey() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCompositeKey());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ConfigurationEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ConfigurationEntity> configurationEntities) {
    // setTransactionSuccessful() is reached only if the insert does not throw. endTransaction() runs in finally either way. An empty
    // list inserts nothing.
    database.beginTransaction();
    try {
      // All entities reuse the one bound statement, so if two entries in the list clash on a
      // unique column, the later one overwrites the earlier and only one row is left.
      insertionAdapter.insert(configurationEntities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<ConfigurationEntity> getAll() {
    final String _sql = "SELECT * FROM ConfigurationEntity";
    // Takes no bind arguments because the query has no placeholders, and the query object comes
    // from Room's pool, which is why it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and getColumnIndexOrThrow
      // throws if the result lacks any of these columns.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfGroupConf = _cursor.getColumnIndexOrThrow("groupConf");
      final int _cursorIndexOfValueEnglish = _cursor.getColumnIndexOrThrow("valueEnglish");
      final int _cursorIndexOfValueArabic = _cursor.getColumnIndexOrThrow("valueArabic");
      final int _cursorIndexOfCompositeKey = _cursor.getColumnIndexOrThrow("compositeKey");
      // Sized to the row count so the list never grows while it fills, and an empty table gives an
      // empty list, not null.
      final List<ConfigurationEntity> _result = new ArrayList<ConfigurationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConfigurationEntity _item;
        _item = new ConfigurationEntity();
        final String _tmpKey;
        // getString gives null for a NULL column, and that null goes straight into the setter.
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpGroupConf;
        _tmpGroupConf = _cursor.getString(_cursorIndexOfGroupConf);
        _item.setGroupConf(_tmpGroupConf);
        final String _tmpValueEnglish;
        _tmpValueEnglish = _cursor.getString(_cursorIndexOfValueEnglish);
        _item.setValueEnglish(_tmpValueEnglish);
        final String _tmpValueArabic;
        _tmpValueArabic = _cursor.getString(_cursorIndexOfValueArabic);
        _item.setValueArabic(_tmpValueArabic);
        final String _tmpCompositeKey;
        _tmpCompositeKey = _cursor.getString(_cursorIndexOfCompositeKey);
        _item.setCompositeKey(_tmpCompositeKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ConfigurationEntity getByKeys(final String groupC, final String keyC) {
    // With LIKE the arguments act as patterns: % and _ are wildcards, and SQLite compares ASCII
    // letters without case, so a groupC of "NET%" matches a stored "network".
    final String _sql = "SELECT * FROM ConfigurationEntity WHERE groupConf LIKE ? AND `key` LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and LIKE NULL is never true, so the query finds no row and
    // the method returns null.
    if (groupC == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupC);
    }
    _argIndex = 2;
    if (keyC == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyC);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfGroupConf = _cursor.getColumnIndexOrThrow("groupConf");
      final int _cursorIndexOfValueEnglish = _cursor.getColumnIndexOrThrow("valueEnglish");
      final int _cursorIndexOfValueArabic = _cursor.getColumnIndexOrThrow("valueArabic");
      final int _cursorIndexOfCompositeKey = _cursor.getColumnIndexOrThrow("compositeKey");
      final ConfigurationEntity _result;
      // Only the first matching row is read, and because there is no ORDER BY, which row comes
      // first when several match depends on SQLite's scan order.
      if (_cursor.moveToFirst()) {
        _result = new ConfigurationEntity();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpGroupConf;
        _tmpGroupConf = _cursor.getString(_cursorIndexOfGroupConf);
        _result.setGroupConf(_tmpGroupConf);
        final String _tmpValueEnglish;
        _tmpValueEnglish = _cursor.getString(_cursorIndexOfValueEnglish);
        _result.setValueEnglish(_tmpValueEnglish);
        final String _tmpValueArabic;
        _tmpValueArabic = _cursor.getString(_cursorIndexOfValueArabic);
        _result.setValueArabic(_tmpValueArabic);
        final String _tmpCompositeKey;
        _tmpCompositeKey = _cursor.getString(_cursorIndexOfCompositeKey);
        _result.setCompositeKey(_tmpCompositeKey);
      } else {
        // When nothing matches, callers get null and must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if reading a column throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the try and handed back in finally after endTransaction(), so it returns to
    // the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Removes every row in the table, and running it on an already empty table is not an error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }
}
