/*
 * Plugs vehicle rows into the list adapter, claiming VehicleEntity items and building
 * VehicleAlertViewHolder instances. The searchZone flag, fixed at construction, selects both the
 * row layout and how each holder binds, so one delegate never mixes the two styles.
 */
package com.brimebex.connectedcar.adapters.favorite;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.VehicleEntity;
import d.f.a.contract.BaseView;
import app.adapter.AdapterDelegate;

import java.util.List;

public class VehicleAlertDelegate implements AdapterDelegate<VehicleAlertViewHolder> {

    private VehicleAlertClickListener listener;
    private BaseView host;
    private boolean searchZone;

    public VehicleAlertDelegate(BaseView host, VehicleAlertClickListener listener, boolean searchZone) {
        this.host = host;
        this.listener = listener;
        this.searchZone = searchZone;
    }

    @Override
    public int getViewType() {
        // The layout resource ID doubles as the view type, so a search-zone delegate and a plain
        // one report different types.
        return searchZone ? R.layout.view_vehicle_item_search_zone : R.layout.view_item_vehicle_alert;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return items.get(position) instanceof VehicleEntity;
    }

    @Override
    public VehicleAlertViewHolder createViewHolder(View view) {
        // searchZone is handed on so the holder's bind matches the layout chosen in getViewType.
        return new VehicleAlertViewHolder(host, listener, view, searchZone);
    }

    public interface VehicleAlertClickListener {
        void onVehicleClicked(VehicleEntity vehicle, int position);
    }
}
