/*
 * Supplies rows for the diagnostic vehicle layout, accepting every position and building a
 * ReportHistoryViewHolder per view. The host, event dispatcher and ReportHistoryCallback given at
 * construction are kept and handed unchanged to each holder it creates, so all rows share the same
 * three collaborators.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ReportHistoryCallback;
import com.brimebex.connectedcar.viewholders.ReportHistoryViewHolder;
import d.f.a.events.EventDispatcher;
import d.f.a.contract.BaseView;

import java.util.List;

public class DiagnosticVehicleDelegate implements AdapterDelegate<ReportHistoryViewHolder> {

    ReportHistoryCallback handler;

    private BaseView host;
    private EventDispatcher callback;

    public DiagnosticVehicleDelegate(BaseView host, EventDispatcher callback, ReportHistoryCallback hanlder) {
        this.host = host;
        this.callback = callback;
        this.handler = hanlder;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_diagnostic_vehicle;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Always true; any item in any dataset is claimed by this delegate.
        return true;
    }

    @Override
    public ReportHistoryViewHolder createViewHolder(View view) {
        return new ReportHistoryViewHolder(host, view, callback, handler);
    }
}
