/*
 * Spinner that also tells its item-selected listener when setSelection is called with the position
 * that is already selected, which the base spinner does not report as a change.
 */
package com.brimebex.connectedcar.components.CustomSpinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class DefaultSpinner extends AppCompatSpinner {

    int lastSelectedPosition = 0;

    public DefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Re-notify the listener when the same position is selected again
        if (position == this.getSelectedItemPosition() && lastSelectedPosition == position
                && getOnItemSelectedListener() != null) {
            // The listener gets a null parent and view and an id of 0, so it must work from the
            // position alone; for example, calling setSelection(2) twice fires it on the second
            // call.
            getOnItemSelectedListener().onItemSelected(null, null, position, 0);
        }
        lastSelectedPosition = position;
    }
}
