/*
 * Claims only the last row of an address list and gives it its own layout; the construction
 * arguments go straight to DestinationInputBinder.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import java.util.List;

/**
 * Adapter delegate for the last address in the list.
 */

public class LastAddressDelegate extends DestinationInputBinder {

    public LastAddressDelegate(DestinationInput input, Context context, LocalizedFragment fragment) {
        super(input, context, fragment);
    }

    @Override
    public int getViewType() {
        return R.layout.item_last_address_delegate;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // With 4 items only position 3 matches; an empty dataset gives -1, which no position
        // equals.
        return position == dataset.size() - 1;
    }
}
