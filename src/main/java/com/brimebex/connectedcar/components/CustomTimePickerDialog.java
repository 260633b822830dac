/*
 * Adds no behaviour to the platform TimePickerDialog. It passes the listener, start hour, minute
 * and 24-hour choice straight to the parent.
 */
package com.brimebex.connectedcar.components;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Time picker dialog of the trip screens, shown in the app's alert dialog style.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
