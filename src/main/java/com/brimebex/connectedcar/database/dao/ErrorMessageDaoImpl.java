/*
 * Keeps localized message text in the `ErrorMessage` table, one row per key with an English and an
 * Arabic value, and reads it back whole or by key. The constructor prepares an INSERT OR REPLACE
 * adapter and a fixed delete-all statement on the shared RoomDatabase. insertAll and deleteAll
 * wrap their writes in a transaction. getAll and findByKey copy cursor rows into new LocalizedText
 * objects and release the pooled query in finally.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.database.event.LocalizedText;

import java.util.ArrayList;
import java.util.List;

public final class ErrorMessageDaoImpl implements ErrorMessageDao {
  private final androidx.room.RoomDatabase __db;

  /**
   * When a row's key clashes with a primary or unique key, OR REPLACE swaps the old row for the
   * new one, so loading the same list again refreshes its texts instead of failing.
   */
  private final androidx.room.EntityInsertionAdapter<LocalizedText> __insertionAdapterOfLocalizedText;

  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ErrorMessageDaoImpl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalizedText = new androidx.room.EntityInsertionAdapter<LocalizedText>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ErrorMessage`(`key`,`valueEnglish`,`valueArabic`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedText value) {
        // Each of the three strings binds SQL NULL when absent instead of calling bindString with
        // null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValueEnglish() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValueEnglish());
        }
        if (value.getValueArabic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValueArabic());
        }
      }
    };
    // Built but never stored or used.
    new androidx.room.EntityDeletionOrUpdateAdapter<LocalizedText>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ErrorMessage` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedText value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    // Built but never stored or used.
    new androidx.room.EntityDeletionOrUpdateAdapter<LocalizedText>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `ErrorMessage` SET `key` = ?,`valueEnglish` = ?,`valueArabic` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalizedText value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValueEnglish() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValueEnglish());
        }
        if (value.getValueArabic() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getValueArabic());
        }
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
      }
    };
    // Fixed statement that empties the table; each deleteAll acquires it and releases it again.
    this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ErrorMessage";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<LocalizedText> documentEntities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalizedText.insert(documentEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocalizedText> getAll() {
    final String _sql = "SELECT * FROM ErrorMessage";
    // Zero argument slots, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValueEnglish = _cursor.getColumnIndexOrThrow("valueEnglish");
      final int _cursorIndexOfValueArabic = _cursor.getColumnIndexOrThrow("valueArabic");
      // Sized from getCount; the list is empty, not null, when the table has no rows.
      final List<LocalizedText> _result = new ArrayList<LocalizedText>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalizedText _item;
        _item = new LocalizedText();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpValueEnglish;
        _tmpValueEnglish = _cursor.getString(_cursorIndexOfValueEnglish);
        _item.setValueEnglish(_tmpValueEnglish);
        final String _tmpValueArabic;
        _tmpValueArabic = _cursor.getString(_cursorIndexOfValueArabic);
        _item.setValueArabic(_tmpValueArabic);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalizedText findByKey(String key) {
    final String _sql = "SELECT * FROM ErrorMessage WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and since `key = NULL` never matches in SQL, findByKey(null) always
    // returns null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValueEnglish = _cursor.getColumnIndexOrThrow("valueEnglish");
      final int _cursorIndexOfValueArabic = _cursor.getColumnIndexOrThrow("valueArabic");
      final LocalizedText _result;
      if (_cursor.moveToFirst()) {
        _result = new LocalizedText();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpValueEnglish;
        _tmpValueEnglish = _cursor.getString(_cursorIndexOfValueEnglish);
        _result.setValueEnglish(_tmpValueEnglish);
        final String _tmpValueArabic;
        _tmpValueArabic = _cursor.getString(_cursorIndexOfValueArabic);
        _result.setValueArabic(_tmpValueArabic);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are freed in finally even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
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
