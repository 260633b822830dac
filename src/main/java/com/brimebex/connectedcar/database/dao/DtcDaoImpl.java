/*
 * Stores DTCEntity rows in the dtc table using Room's low-level pieces: an insertion adapter for
 * single inserts, shared statements for clearing the table and setting the level per vehicle, and
 * RoomSQLiteQuery with a cursor for the lookup. The constructor builds these statement objects
 * once from the RoomDatabase it is given, and the write methods reuse them. Writes bind entity
 * getters to numbered placeholders in column order. The read maps columns by name into a new
 * DTCEntity through its setters.
 */
package com.brimebex.connectedcar.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brimebex.connectedcar.entities.DTCEntity;

/**
 * DAO for the dtc table. Every write runs between database.beginTransaction() and database.endTransaction(). database.setTransactionSuccessful() is
 * reached only when the write did not throw, and endTransaction() runs in finally on every path.
 */
public final class DtcDaoImpl implements DtcDao {
    /**
     * Every statement and query in this class is bound to this database, and its transaction calls
     * wrap each write below.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Shared statements such as this one are taken with acquire() and handed back with release()
     * after use, and updateStatus and deleteAll do this in finally.
     */
    private final SharedSQLiteStatement updateStatusStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public DtcDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DTCEntity>(database) {
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 lets SQLite
                // choose the key when id is an integer primary key, while an id of 7 is stored as
                // 7. OR ABORT makes a duplicate id throw instead of replacing the row.
                return "INSERT OR ABORT INTO `dtc`(`id`,`eventType`,`isUpdatable`,`count`,`level`,`vehicleId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DTCEntity value) {
                // Placeholder numbers follow the column order in createQuery(). The int fields are
                // widened to long because bindLong is the statement's only integer binder.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, (long) value.getEventType());
                stmt.bindLong(3, (long) value.getIsUpdatable());
                stmt.bindLong(4, (long) value.getCount());
                stmt.bindLong(5, (long) value.getLevel());
                stmt.bindLong(6, (long) value.getVehicleId());
            }
        };
        // The update adapter is built but never kept or used.
        new EntityDeletionOrUpdateAdapter<DTCEntity>(database) {
            public String createQuery() {
                return "UPDATE OR ABORT `dtc` SET `id` = ?,`eventType` = ?,`isUpdatable` = ?,`count` = ?,`level` = ?,`vehicleId` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DTCEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, (long) value.getEventType());
                stmt.bindLong(3, (long) value.getIsUpdatable());
                stmt.bindLong(4, (long) value.getCount());
                stmt.bindLong(5, (long) value.getLevel());
                stmt.bindLong(6, (long) value.getVehicleId());
                stmt.bindLong(7, value.getId());
            }
        };
        // This statement has no placeholders, so deleteAll runs it without binding anything.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM dtc";
            }
        };
        this.updateStatusStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // This sets the level on every row of one vehicle at once, not on a single dtc
                // row.
                return "UPDATE dtc SET level = ? where vehicleId = ?";
            }
        };
    }

    public void insert(DTCEntity item) {
        database.beginTransaction();
        try {
            // A clash on a key throws here, so setTransactionSuccessful() is skipped while endTransaction() still runs.
            insertionAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public DTCEntity getById(int id) {
        DTCEntity _result;
        // The argument is bound as the vehicleId filter, and the second argument to acquire is the
        // placeholder count, which is 1 here.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM dtc where vehicleId = ?", 1);
        _statement.bindLong(1, (long) id);
        Cursor _cursor = database.query(_statement);
        try {
            // Column indexes are looked up by name before any row is read, so a missing column
            // throws IllegalArgumentException, and the finally block still closes the cursor and
            // releases the query.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
            int _cursorIndexOfIsUpdatable = _cursor.getColumnIndexOrThrow("isUpdatable");
            int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("vehicleId");
            // Only the first row the cursor returns is read, and any further matches are ignored.
            // When nothing matches, the method returns null rather than an empty entity.
            if (_cursor.moveToFirst()) {
                _result = new DTCEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setEventType(_cursor.getInt(_cursorIndexOfEventType));
                _result.setIsUpdatable(_cursor.getInt(_cursorIndexOfIsUpdatable));
                _result.setCount(_cursor.getInt(_cursorIndexOfCount));
                _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _result.setVehicleId(_cursor.getInt(_cursorIndexOfVehicleId));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public void deleteAll() {
        // The shared statement is taken before the try and handed back in finally after endTransaction(), so it
        // returns even when the delete throws.
        SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * The level is bound first and the vehicle second, to match the order of the ? marks in the
     * UPDATE. For example, updateStatus(3, 12) sets level to 3 on all dtc rows with vehicleId 12.
     * If no row matches, nothing changes and no error is raised.
     */
    public void updateStatus(int dtcLevel, int vehicleId) {
        SupportSQLiteStatement _stmt = updateStatusStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.bindLong(1, (long) dtcLevel);
            _stmt.bindLong(2, (long) vehicleId);
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStatusStatement.release(_stmt);
        }
    }
}
