/*
 * Turns the spinner's item selections into vehicle picks for one listener. Selections are ignored
 * until the first click opens the spinner, and only items that are VehicleEntity objects are
 * passed on. A cleared selection reaches the listener's reset call whether or not the spinner has
 * been opened.
 */
package com.brimebex.connectedcar.components.CustomSpinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.brimebex.connectedcar.entities.VehicleEntity;

/**
 * Vehicle spinner that reports the user's picks, a repeated pick of the same vehicle included.
 * Selections made before the user opens it (the first layout) are not reported.
 */
public class Spinner extends DefaultSpinner {

    public interface OnSpinnerItemClickListener<T> {
        void onItemClick(int position, VehicleEntity vehicle);

        void onItemReset(int position, Integer itemAtPosititon);
    }

    /**
     * Set on the first click and never cleared here. From then on every selection is reported,
     * including ones made from code.
     */
    private boolean opened;

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // Set before the parent opens the list, so the pick the user makes there already passes
        // the check in onItemSelected.
        opened = true;
        return super.performClick();
    }

    public void setOnSpinnerItemClickListener(final OnSpinnerItemClickListener<?> listener) {
        // Replaces any item-selected listener set earlier. A null listener is accepted; both
        // callbacks then do nothing.
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!opened || listener == null) {
                    return;
                }
                Object item = getItemAtPosition(position);
                if (item instanceof VehicleEntity) {
                    listener.onItemClick(position, (VehicleEntity) item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) {
                    // Both arguments get the spinner's current selected position.
                    listener.onItemReset(getSelectedItemPosition(), getSelectedItemPosition());
                }
            }
        });
    }
}
