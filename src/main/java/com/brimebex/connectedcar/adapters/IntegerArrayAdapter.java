/*
 * ArrayAdapter of Integer values whose protected constructor limits creation to subclasses and
 * this package.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

public class IntegerArrayAdapter extends ArrayAdapter<Integer> {
    protected IntegerArrayAdapter(Context context, int resource) {
        super(context, resource);
    }


}
