/*
 * Claims only the last row of a ride address list, building a FavoriteAddressViewHolder from the
 * host and LocalizedFragment kept at construction.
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

public class LastRideAddressDelegate implements AdapterDelegate<FavoriteAddressViewHolder> {
    BaseView host;
    LocalizedFragment listener;

    public LastRideAddressDelegate(Context host, LocalizedFragment listener) {
        // Requires a Context that also implements BaseView, or the cast throws ClassCastException.
        this.host = (BaseView) host;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.item_last_ride_address;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // For a single-item list, position 0 matches here as well as in FirstRideAddressDelegate.
        return position == dataset.size() - 1;
    }

    @Override
    public FavoriteAddressViewHolder createViewHolder(View view) {
        return new FavoriteAddressViewHolder(host, listener, view);
    }
}
