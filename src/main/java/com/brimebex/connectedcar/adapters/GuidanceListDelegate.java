/*
 * Provides rows for the guidance list layout, matching every position and creating a
 * GuidanceViewHolder per view with the host given at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.GuidanceViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class GuidanceListDelegate implements AdapterDelegate<GuidanceViewHolder> {

    private BaseView host;

    public GuidanceListDelegate(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_guidance_list;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // Unconditional match: the dataset and position are both ignored.
        return true;
    }

    @Override
    public GuidanceViewHolder createViewHolder(View view) {
        return new GuidanceViewHolder(host, view);
    }
}
