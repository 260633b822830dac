/*
 * Matches every position and wraps each view in a DriverPickerViewHolder bound to the host; the
 * item_view_users layout id is returned as its view type.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.DriverPickerViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class UsersItemBinder implements AdapterDelegate<DriverPickerViewHolder> {
    BaseView host;

    public UsersItemBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return  R.layout.item_view_users;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public DriverPickerViewHolder createViewHolder(View view) {
        return new DriverPickerViewHolder(host, view);
    }
}
