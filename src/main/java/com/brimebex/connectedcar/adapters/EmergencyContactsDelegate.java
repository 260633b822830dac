/*
 * Provides rows for the emergency contacts guidance layout, matching every position and creating
 * an EmergencyContactViewHolder for each view with the host given at construction.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import app.adapter.AdapterDelegate;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.EmergencyContactViewHolder;
import d.f.a.contract.BaseView;

import java.util.List;

public class EmergencyContactsDelegate implements AdapterDelegate<EmergencyContactViewHolder> {
    private BaseView host;

    public EmergencyContactsDelegate(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_guidance_emergency_contacts;
    }

    @Override
    public boolean isForViewType(List<?> dataset, int position) {
        // No filtering on dataset or position, so this delegate handles every item it is asked
        // about.
        return true;
    }

    @Override
    public EmergencyContactViewHolder createViewHolder(View view) {
        return new EmergencyContactViewHolder(host, view);
    }
}
