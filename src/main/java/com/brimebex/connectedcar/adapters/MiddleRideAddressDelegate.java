/*
 * Claims the rows strictly between the first and last of a ride address list, building a
 * FavoriteAddressViewHolder for each from the host and LocalizedFragment kept at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.content.Context;
import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.viewholders.FavoriteAddressViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class MiddleRideAddressDelegate implements AdapterDelegate<FavoriteAddressViewHolder> {
    BaseView host;
    LocalizedFragment listener;

    public MiddleRideAddressDelegate(Context host, LocalizedFragment listener) {
        // The Context must implement BaseView or construction fails with ClassCastException.
        this.host = (BaseView) host;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.item_middle_ride_address;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // For 5 items, positions 1 to 3 match, while positions 0 and 4 fall to the first and last
        // ride address delegates.
        return position > 0 && position < dataset.size() - 1;
    }

    @Override
    public FavoriteAddressViewHolder createViewHolder(View view) {
        return new FavoriteAddressViewHolder(host, listener, view);
    }
}
