/*
 * Room type converters that store a Date as epoch milliseconds and turn it back, passing null
 * through in both directions.
 */
package com.brimebex.connectedcar.database.converters;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
