/*
 * Matches every position and creates a UserViewHolder per view, passing the host and the
 * EventDispatcher first and the view last, so both objects are shared by all rows from one binder.
 * Its view type is the view_user_item layout id.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.viewholders.UserViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;
import d.f.a.events.EventDispatcher;

public class UserListItemBinder implements AdapterDelegate<UserViewHolder> {
    BaseView host;
    EventDispatcher dataSource;

    public UserListItemBinder(BaseView host, EventDispatcher dataSource) {
        this.host = host;
        this.dataSource = dataSource;
    }

    @Override
    public int getViewType() {
        return R.layout.view_user_item;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return true;
    }

    @Override
    public UserViewHolder createViewHolder(View view) {
        return new UserViewHolder(host, dataSource, view);
    }
}
