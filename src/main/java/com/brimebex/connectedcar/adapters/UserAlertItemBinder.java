/*
 * Claims positions whose item is a UserAlertEntity and creates a UserAlertSwitchViewHolder with
 * the host for each; its view type is the item_view_user_alert layout id.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import com.brimebex.connectedcar.viewholders.UserAlertSwitchViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class UserAlertItemBinder implements AdapterDelegate<UserAlertSwitchViewHolder> {
    BaseView host;

    public UserAlertItemBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_view_user_alert;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // The test reads only the element at the position, and a null element fails instanceof and
        // returns false.
        return items.get(position) instanceof UserAlertEntity;
    }

    @Override
    public UserAlertSwitchViewHolder createViewHolder(View view) {
        return new UserAlertSwitchViewHolder(host, view);
    }
}
