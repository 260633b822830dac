/*
 * Plugs user alert rows into a delegate-based list adapter: it claims list items that are
 * UserAlertEntity instances, reports the event item layout as their view type, and builds a
 * UserAlertViewHolder that shares this delegate's host and click listener.
 */
package com.brimebex.connectedcar.adapters.favorite;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import d.f.a.contract.BaseView;
import app.adapter.AdapterDelegate;

import java.util.List;

public class UserAlertDelegate implements AdapterDelegate<UserAlertViewHolder> {

    private UserAlertClickListener listener;
    private BaseView host;

    public UserAlertDelegate(BaseView host, UserAlertClickListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.view_item_event;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // instanceof is false for a null element, so null items are never claimed here; position
        // must be a valid index into items.
        return items.get(position) instanceof UserAlertEntity;
    }

    @Override
    public UserAlertViewHolder createViewHolder(View view) {
        return new UserAlertViewHolder(host, listener, view);
    }

    /**
     * Called by the view holder after it has already flipped the alert's checked flag, with the
     * holder's adapter position.
     */
    public interface UserAlertClickListener {
        void onAlertClicked(UserAlertEntity alert, int position);
    }
}
