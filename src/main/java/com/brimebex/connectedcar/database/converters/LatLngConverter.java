/*
 * Room type converters that store a LatLng as a "latitude,longitude" text column and parse it
 * back.
 */
package com.brimebex.connectedcar.database.converters;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.android.gms.maps.model.LatLng;

public class LatLngConverter {

    @TypeConverter
    public static LatLng parseLatLng(String latLng) {

        // Null or empty text gives a null LatLng.
        if (TextUtils.isEmpty(latLng))
            return null;

        String[] split = latLng.split(",");

        // For "23.5,45.1" this gives LatLng(23.5, 45.1); text without a comma throws when split[1]
        // is read.
        return new LatLng(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
    }

    @TypeConverter
    public static String formatLatLng(LatLng latLng) {

        StringBuilder sb = new StringBuilder();

        // Null input stores null rather than an empty string, which matches parseLatLng's null
        // result.
        if (latLng != null)
            sb.append(latLng.latitude).append(",").append(latLng.longitude);
        else
            return null;

        return sb.toString();
    }
}
