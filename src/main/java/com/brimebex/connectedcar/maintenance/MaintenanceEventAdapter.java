/*
 * List delegate that claims items of type MaintenanceEventEntity, reports view_event_item as its
 * view type and creates MaintenanceEventViewHolder rows. Each row gets the same listener, mode and
 * host.
 */
package com.brimebex.connectedcar.maintenance;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.Mode;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

import java.util.List;

public class MaintenanceEventAdapter implements AdapterDelegate<MaintenanceEventViewHolder> {

    EventClickListener listener;
    Mode mode;
    BaseView host;
    public MaintenanceEventAdapter(EventClickListener listener, Mode mode, BaseView host) {
        this.listener = listener;
        this.mode = mode;
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.view_event_item;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return items.get(position) instanceof MaintenanceEventEntity;
    }

    @Override
    public MaintenanceEventViewHolder createViewHolder(View view) {
        return new MaintenanceEventViewHolder(listener, view, mode, host);
    }

    /**
     * Raised when a row is long-pressed by a user whose secondary-householder flag is not True.
     */
    public interface EventClickListener {
        void onEventLongClick(MaintenanceEventEntity event);
    }
}
