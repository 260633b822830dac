/*
 * Claims only the first row of an address list and gives it its own layout; the construction
 * arguments go straight to DestinationInputBinder.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import java.util.List;

/**
 * Adapter delegate for the first address in the list.
 */

public class FirstAddressDelegate extends DestinationInputBinder {

    public FirstAddressDelegate(DestinationInput input, Context context, LocalizedFragment fragment) {
        super(input, context, fragment);
    }

    @Override
    public int getViewType() {
        return R.layout.item_first_address_delegate;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Matches position 0 only; in a one-item list LastAddressDelegate's check also holds for
        // that same position.
        return position == 0;
    }
}
