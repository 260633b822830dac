/*
 * Supplies list rows for the diagnostic alert layout: it matches every position and builds an
 * AlertItemViewHolder for each view it is handed, passing along the host given at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.AlertItemViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class DiagnosticAlertDelegate  implements AdapterDelegate<AlertItemViewHolder> {
    BaseView host;

    public DiagnosticAlertDelegate(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.view_item_diagnostic_alert;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Matches unconditionally, so this delegate claims every item regardless of dataset
        // contents or position.
        return true;
    }

    @Override
    public AlertItemViewHolder createViewHolder(View view) {
        return new AlertItemViewHolder(host, view);
    }

}
