/*
 * Adapter delegate that matches every position and wraps each created view in an AlertViewHolder
 * bound to the stored BaseView host; its view type is the view_item_alert layout id, which differs
 * from the one AlertItemBinder returns.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.alerts.AlertViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class AlertViewBinder implements AdapterDelegate<AlertViewHolder> {
    BaseView host;

    public AlertViewBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.view_item_alert;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public AlertViewHolder createViewHolder(View view) {
        return new AlertViewHolder(host, view);
    }
}
