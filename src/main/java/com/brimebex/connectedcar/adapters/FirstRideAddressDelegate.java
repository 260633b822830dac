/*
 * Claims only the first row of a ride address list, giving it its own layout and a
 * FavoriteAddressViewHolder built from the host and LocalizedFragment kept at construction.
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

public class FirstRideAddressDelegate implements AdapterDelegate<FavoriteAddressViewHolder> {

    BaseView host;
    LocalizedFragment listener;

    public FirstRideAddressDelegate(Context host, LocalizedFragment listener) {
        // The Context must also implement BaseView; otherwise this cast throws ClassCastException
        // when the delegate is constructed.
        this.host = (BaseView) host;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.item_first_ride_address;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        return position == 0;
    }

    @Override
    public FavoriteAddressViewHolder createViewHolder(View view) {
        return new FavoriteAddressViewHolder(host, listener, view);
    }
}
