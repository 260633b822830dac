/*
 * Claims the rows between the first and last of an address list and gives them a shared layout;
 * the construction arguments go straight to DestinationInputBinder.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.components.DestinationInput;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;

import java.util.List;

/**
 * Adapter delegate for the addresses between the first and the last one.
 */

public class MiddleAddressDelegate extends DestinationInputBinder {

    public MiddleAddressDelegate(DestinationInput input, Context context, LocalizedFragment fragment) {
        super(input, context, fragment);
    }

    @Override
    public int getViewType() {
        return R.layout.item_middle_address_delegate;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // With 4 items positions 1 and 2 match; lists of one or two items have no middle rows.
        return position > 0 && position < dataset.size() - 1;
    }
}
