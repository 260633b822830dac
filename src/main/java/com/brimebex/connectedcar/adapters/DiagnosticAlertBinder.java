/*
 * Matches every position and turns each view into a ReportFaultViewHolder wired to the host and a
 * ReportHistoryFaultCallback, so one callback instance is shared by all rows this binder creates.
 * The view_item_diagnostic_alert layout id serves as its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ReportHistoryFaultCallback;
import com.brimebex.connectedcar.viewholders.alerts.ReportFaultViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class DiagnosticAlertBinder implements AdapterDelegate<ReportFaultViewHolder> {
    BaseView host;
    ReportHistoryFaultCallback controller;

    public DiagnosticAlertBinder(BaseView host, ReportHistoryFaultCallback controller) {
        this.host = host;
        this.controller = controller;
    }

    @Override
    public int getViewType() {

        return R.layout.view_item_diagnostic_alert;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public ReportFaultViewHolder createViewHolder(View view) {
        return new ReportFaultViewHolder(host, view, controller);
    }
}
