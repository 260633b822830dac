/*
 * Provides rows for the trip layout, matching every position and building a MyTripViewHolder from
 * the view, host, stored index and EventDispatcher.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.MyTripViewHolder;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;

import java.util.List;

public class MyTripDelegate implements AdapterDelegate<MyTripViewHolder> {
    BaseView host;
    /**
     * Filled from the constructor's variation argument and passed unchanged to every holder this
     * delegate creates.
     */
    int tripIndex;
    private EventDispatcher callback;

    public MyTripDelegate(BaseView host, int variation, EventDispatcher callback) {
        this.host = host;
        this.tripIndex = variation;
        this.callback = callback;
    }

    @Override
    public int getViewType() {
        return R.layout.item_my_trip;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // No filtering, so this delegate claims every item in any dataset.
        return true;
    }

    @Override
    public MyTripViewHolder createViewHolder(View view) {
        return new MyTripViewHolder(view, host, tripIndex, callback);
    }
}
