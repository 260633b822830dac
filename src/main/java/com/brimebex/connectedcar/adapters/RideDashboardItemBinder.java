/*
 * Matches every position and builds a RideDashboardViewHolder from the view alone, since the
 * BaseView passed to the constructor is not kept. Its view type, item_ride_dashboard, is the same
 * value RideDashboardBinder returns.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.RideDashboardViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class RideDashboardItemBinder implements AdapterDelegate<RideDashboardViewHolder> {
    public RideDashboardItemBinder(BaseView host) {

    }

    @Override
    public int getViewType() {
        return R.layout.item_ride_dashboard;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public RideDashboardViewHolder createViewHolder(View view) {
        return new RideDashboardViewHolder(view);
    }
}
