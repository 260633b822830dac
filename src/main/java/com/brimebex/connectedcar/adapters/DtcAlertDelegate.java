/*
 * Provides rows for the DTC alert layout: every position matches, and each view is wrapped in a
 * DtcFaultViewHolder that receives the host and the DtcFaultCallback stored at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.DtcFaultCallback;
import com.brimebex.connectedcar.viewholders.alerts.DtcFaultViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class DtcAlertDelegate implements AdapterDelegate<DtcFaultViewHolder> {
    BaseView host;
    /**
     * Handed to every created holder, so the same instance serves all rows.
     */
    private DtcFaultCallback dtcHandler;

    public DtcAlertDelegate(BaseView host, DtcFaultCallback handler) {
        this.host = host;
        dtcHandler = handler;
    }

    @Override
    public int getViewType() {
        return R.layout.view_item_dtc_alert;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        return true;
    }

    @Override
    public DtcFaultViewHolder createViewHolder(View view) {
        return new DtcFaultViewHolder(host, view, dtcHandler);
    }
}
