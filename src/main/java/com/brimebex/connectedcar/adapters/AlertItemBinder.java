/*
 * Adapter delegate that claims every list position and builds a DashboardAlertViewHolder from the
 * given view, handing it the BaseView host captured in the constructor; the item_view_alert layout
 * id is returned as its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.DashboardAlertViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class AlertItemBinder implements AdapterDelegate<DashboardAlertViewHolder> {
    BaseView host;

    public AlertItemBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_alert;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public DashboardAlertViewHolder createViewHolder(View view) {
        return new DashboardAlertViewHolder(host, view);
    }
}
