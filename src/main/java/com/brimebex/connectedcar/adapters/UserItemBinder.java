/*
 * Claims positions holding a UserEntity and builds a DriverViewHolder from the view and the host,
 * which is final and fixed for the binder's life. Its view type is the layout_user_item layout id.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.viewholders.DriverViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class UserItemBinder implements AdapterDelegate<DriverViewHolder> {
    private final BaseView host;

    public UserItemBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.layout_user_item;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // A null element fails instanceof and returns false.
        return items.get(position) instanceof UserEntity;
    }

    @Override
    public DriverViewHolder createViewHolder(View view) {
        return new DriverViewHolder(view, host);
    }
}
