/*
 * Persists ZoneEntity rows in the zone table and reads them back. The constructor builds an insert
 * adapter that replaces rows on conflict, an update adapter keyed by id, and shared statements for
 * deleting one row or all rows, and the write methods reuse these. Writes turn each entity into
 * fifteen bound columns, passing the center and the two dates through LatLngConverter and
 * DateConverter and storing booleans as 1 or 0. Reads run a query, walk the cursor and apply the
 * reverse conversions field by field, then close the cursor and release the query in finally.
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
import com.brimebex.connectedcar.database.converters.LatLngConverter;
import com.brimebex.connectedcar.entities.ZoneEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the zone table. Every write runs between database.beginTransaction() and database.endTransaction(). database.setTransactionSuccessful() is
 * reached only when the write did not throw, and endTransaction() runs in finally on every path.
 */
public final class ZoneDaoImpl implements ZoneDao {
    /**
     * This database provides the transaction calls around every write and runs both read queries.
     */
    private final RoomDatabase database;

    /**
     * Both insert and insertAll use this adapter, so both replace an existing row that clashes on
     * a key.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * This adapter runs the id-keyed UPDATE for update(), so the row that changes is chosen by the
     * entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Shared statements are taken with acquire() before the transaction and handed back with
     * release() in finally, so one object serves repeated calls.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Each statement object is built here once and kept in a final field, and the write methods
     * reuse these across calls.
     */
    public ZoneDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ZoneEntity>(database) {
            public String createQuery() {
                // OR REPLACE deletes a row that clashes on a key and writes the new one, so
                // inserting zone id 5 twice leaves one row holding the second zone's values.
                // Unlike the dtc insert there is no nullif, so an id of 0 is stored as 0.
                return "INSERT OR REPLACE INTO `zone`(`id`,`name`,`placeName`,`description`,`center`,`radius`,`color`,`type`,`activeFrom`,`activeTo`,`typeKey`,`IsOneDay`,`driverIds`,`isNotFromDriverProfile`,`vehicleIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each ? is filled in the column order of the query above, so adding or moving a
            // column means changing both the SQL and every index here.
            public void bind(SupportSQLiteStatement stmt, ZoneEntity value) {
                stmt.bindLong(1, (long) value.getId());
                // A null string field is written as SQL NULL through bindNull, and bindString is
                // called only when there is a value.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPlaceName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPlaceName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                // The center is stored as the string that LatLngConverter.formatLatLng returns,
                // and a null result leaves the column NULL. getAll and getById read it back
                // through LatLngConverter.parseLatLng.
                String _tmp = LatLngConverter.formatLatLng(value.getCenter());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                // radius, color and type are widened to long for bindLong and are read back with
                // getInt.
                stmt.bindLong(6, (long) value.getRadius());
                stmt.bindLong(7, (long) value.getColor());
                stmt.bindLong(8, (long) value.getType());
                // Dates go through DateConverter.toTimestamp, and a null result binds NULL. The
                // reads turn that NULL back into a null Long before calling DateConverter.toDate.
                Long _tmp_1 = DateConverter.toTimestamp(value.getActiveFrom());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, (long) _tmp_1);
                }
                Long _tmp_2 = DateConverter.toTimestamp(value.getActiveTo());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, (long) _tmp_2);
                }
                if (value.getTypeKey() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTypeKey());
                }
                // Booleans are stored as 1 for true and 0 for false, and the reads treat any
                // nonzero value as true.
                stmt.bindLong(12, value.getIsOneDay() ? 1 : 0);
                if (value.getDriverIds() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDriverIds());
                }
                stmt.bindLong(14, value.isNotFromDriverProfile() ? 1 : 0);
                if (value.getVehicleIds() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getVehicleIds());
                }
            }
        };
        // The deletion adapter is built but never kept or used.
        new EntityDeletionOrUpdateAdapter<ZoneEntity>(database) {
            public String createQuery() {
                return "DELETE FROM `zone` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ZoneEntity value) {
                stmt.bindLong(1, (long) value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ZoneEntity>(database) {
            public String createQuery() {
                // OR ABORT makes a constraint clash throw instead of replacing a row. The WHERE id
                // = ? picks the row, so an entity whose id is not in the table changes nothing and
                // raises no error.
                return "UPDATE OR ABORT `zone` SET `id` = ?,`name` = ?,`placeName` = ?,`description` = ?,`center` = ?,`radius` = ?,`color` = ?,`type` = ?,`activeFrom` = ?,`activeTo` = ?,`typeKey` = ?,`IsOneDay` = ?,`driverIds` = ?,`isNotFromDriverProfile` = ?,`vehicleIds` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ZoneEntity value) {
                // Placeholders 1 to 15 are bound in the same order as the insert binding. The id
                // is bound twice, at 1 as the new value and at 16 for the WHERE, so the row keeps
                // its id.
                stmt.bindLong(1, (long) value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPlaceName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPlaceName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDescription());
                }
                String _tmp = LatLngConverter.formatLatLng(value.getCenter());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
                stmt.bindLong(6, (long) value.getRadius());
                stmt.bindLong(7, (long) value.getColor());
                stmt.bindLong(8, (long) value.getType());
                Long _tmp_1 = DateConverter.toTimestamp(value.getActiveFrom());
                if (_tmp_1 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, (long) _tmp_1);
                }
                Long _tmp_2 = DateConverter.toTimestamp(value.getActiveTo());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, (long) _tmp_2);
                }
                if (value.getTypeKey() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTypeKey());
                }
                stmt.bindLong(12, value.getIsOneDay() ? 1 : 0);
                if (value.getDriverIds() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDriverIds());
                }
                stmt.bindLong(14, value.isNotFromDriverProfile() ? 1 : 0);
                if (value.getVehicleIds() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getVehicleIds());
                }
                // Placeholder 16 belongs to the WHERE clause, so it has to move up by one if a
                // column is added to the SET list.
                stmt.bindLong(16, (long) value.getId());
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                // Binds one id, and an id with no row deletes nothing.
                return "DELETE FROM zone WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM zone";
            }
        };
    }

    /**
     * The whole list is written in one transaction. Because of OR REPLACE, if two zones in the
     * list share id 3 and are named A then B, one row named B remains, since the later insert
     * replaces the earlier one. An empty list writes nothing and still commits.
     */
    public void insertAll(List<ZoneEntity> zones) {
        this.database.beginTransaction();
        try {
            // If any zone in the list throws while being bound or written, setTransactionSuccessful() is skipped for the
            // whole call, and endTransaction() still runs.
            this.insertionAdapter.insert(zones);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public List<ZoneEntity> getAll() {
        Long activeFrom;
        ZoneEntity _item;
        boolean notFromDriverProfile;
        boolean isOneDay;
        Long activeTo;
        // The query has no placeholders, hence the count of 0. It has no ORDER BY either, so rows
        // come back in whatever order SQLite returns them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM zone", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are found by name once, before the loop. A missing column throws
            // IllegalArgumentException, and the finally block still closes the cursor and releases
            // the query.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPlaceName = _cursor.getColumnIndexOrThrow("placeName");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfCenter = _cursor.getColumnIndexOrThrow("center");
            int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
            int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfActiveFrom = _cursor.getColumnIndexOrThrow("activeFrom");
            int _cursorIndexOfActiveTo = _cursor.getColumnIndexOrThrow("activeTo");
            int _cursorIndexOfTypeKey = _cursor.getColumnIndexOrThrow("typeKey");
            int _cursorIndexOfIsOneDay = _cursor.getColumnIndexOrThrow("IsOneDay");
            int _cursorIndexOfDriverIds = _cursor.getColumnIndexOrThrow("driverIds");
            int _cursorIndexOfIsNotFromDriverProfile = _cursor.getColumnIndexOrThrow("isNotFromDriverProfile");
            int _cursorIndexOfVehicleIds = _cursor.getColumnIndexOrThrow("vehicleIds");
            // The list is sized to the row count up front, and an empty table gives an empty list
            // rather than null.
            List<ZoneEntity> list = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row gets a new entity. The locals declared at the top are assigned again on
                // every pass, so no value carries over from one row to the next.
                _item = new ZoneEntity();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPlaceName(_cursor.getString(_cursorIndexOfPlaceName));
                _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _item.setCenter(LatLngConverter.parseLatLng(_cursor.getString(_cursorIndexOfCenter)));
                _item.setRadius(_cursor.getInt(_cursorIndexOfRadius));
                _item.setColor(_cursor.getInt(_cursorIndexOfColor));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                // isNull is checked first because getLong cannot return null. A NULL column
                // becomes a null Long, which is then passed to DateConverter.toDate.
                if (_cursor.isNull(_cursorIndexOfActiveFrom)) {
                    activeFrom = null;
                } else {
                    activeFrom = Long.valueOf(_cursor.getLong(_cursorIndexOfActiveFrom));
                }
                _item.setActiveFrom(DateConverter.toDate(activeFrom));
                if (_cursor.isNull(_cursorIndexOfActiveTo)) {
                    activeTo = null;
                } else {
                    activeTo = Long.valueOf(_cursor.getLong(_cursorIndexOfActiveTo));
                }
                _item.setActiveTo(DateConverter.toDate(activeTo));
                _item.setTypeKey(_cursor.getString(_cursorIndexOfTypeKey));
                // Any nonzero stored value reads as true, so 1 and 2 both give isOneDay true,
                // while 0 gives false.
                if (_cursor.getInt(_cursorIndexOfIsOneDay) != 0) {
                    isOneDay = true;
                } else {
                    isOneDay = false;
                }
                _item.setIsOneDay(isOneDay);
                _item.setDriverIds(_cursor.getString(_cursorIndexOfDriverIds));
                if (_cursor.getInt(_cursorIndexOfIsNotFromDriverProfile) != 0) {
                    notFromDriverProfile = true;
                } else {
                    notFromDriverProfile = false;
                }
                _item.setNotFromDriverProfile(notFromDriverProfile);
                _item.setVehicleIds(_cursor.getString(_cursorIndexOfVehicleIds));
                list.add(_item);
            }
            return list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs updateAdapter inside a transaction. The changed-row count that handle() returns is
     * dropped, so a zone whose id is not stored is skipped without notice.
     */
    public void update(ZoneEntity item) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void deleteAll() {
        // The shared statement is taken before the try and handed back in finally after endTransaction(), so it
        // returns even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    /**
     * This uses the same column mapping as getAll, applied to at most one row.
     */
    public ZoneEntity getById(int id) {
        ZoneEntity _result;
        Long activeFrom;
        Long activeTo;
        // The id is bound to the query's single placeholder, matching the count of 1 passed to
        // acquire.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM zone WHERE id = ?", 1);
        _statement.bindLong(1, (long) id);
        Cursor _cursor = this.database.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPlaceName = _cursor.getColumnIndexOrThrow("placeName");
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfCenter = _cursor.getColumnIndexOrThrow("center");
            int _cursorIndexOfRadius = _cursor.getColumnIndexOrThrow("radius");
            int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfActiveFrom = _cursor.getColumnIndexOrThrow("activeFrom");
            int _cursorIndexOfActiveTo = _cursor.getColumnIndexOrThrow("activeTo");
            int _cursorIndexOfTypeKey = _cursor.getColumnIndexOrThrow("typeKey");
            int _cursorIndexOfIsOneDay = _cursor.getColumnIndexOrThrow("IsOneDay");
            int _cursorIndexOfDriverIds = _cursor.getColumnIndexOrThrow("driverIds");
            int _cursorIndexOfIsNotFromDriverProfile = _cursor.getColumnIndexOrThrow("isNotFromDriverProfile");
            int _cursorIndexOfVehicleIds = _cursor.getColumnIndexOrThrow("vehicleIds");
            // Only the first row is read, and when no row has the id the method returns null.
            if (_cursor.moveToFirst()) {
                ZoneEntity _result2 = new ZoneEntity();
                _result2.setId(_cursor.getInt(_cursorIndexOfId));
                _result2.setName(_cursor.getString(_cursorIndexOfName));
                _result2.setPlaceName(_cursor.getString(_cursorIndexOfPlaceName));
                _result2.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result2.setCenter(LatLngConverter.parseLatLng(_cursor.getString(_cursorIndexOfCenter)));
                _result2.setRadius(_cursor.getInt(_cursorIndexOfRadius));
                _result2.setColor(_cursor.getInt(_cursorIndexOfColor));
                _result2.setType(_cursor.getInt(_cursorIndexOfType));
                if (_cursor.isNull(_cursorIndexOfActiveFrom)) {
                    activeFrom = null;
                } else {
                    activeFrom = Long.valueOf(_cursor.getLong(_cursorIndexOfActiveFrom));
                }
                _result2.setActiveFrom(DateConverter.toDate(activeFrom));
                if (_cursor.isNull(_cursorIndexOfActiveTo)) {
                    activeTo = null;
                } else {
                    activeTo = Long.valueOf(_cursor.getLong(_cursorIndexOfActiveTo));
                }
                _result2.setActiveTo(DateConverter.toDate(activeTo));
                _result2.setTypeKey(_cursor.getString(_cursorIndexOfTypeKey));
                // This applies the same nonzero-is-true rule as getAll, written inline.
                _result2.setIsOneDay(_cursor.getInt(_cursorIndexOfIsOneDay) != 0);
                _result2.setDriverIds(_cursor.getString(_cursorIndexOfDriverIds));
                _result2.setNotFromDriverProfile(_cursor.getInt(_cursorIndexOfIsNotFromDriverProfile) != 0);
                _result2.setVehicleIds(_cursor.getString(_cursorIndexOfVehicleIds));
                _result = _result2;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one zone in its own transaction, using the same replace-on-conflict insert as
     * insertAll.
     */
    public void insert(ZoneEntity item) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * For example, deleteById(4) removes the row with id 4, and if there is none, nothing changes
     * and no error is raised.
     */
    public void deleteById(int id) {
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        this.database.beginTransaction();
        try {
            // The id is bound inside the try, so the statement is still released if binding or the
            // delete throws.
            _stmt.bindLong(1, (long) id);
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }
}
