/*
 * Supplies a list delegate that claims any item that is a DeviceEntity and reports the
 * view_item_wifi layout as its view type. It builds WifiDeviceViewHolder rows, handing each one
 * the same host and listener given to this adapter.
 */
package com.brimebex.connectedcar.adapters.device;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DeviceEntity;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

import java.util.List;

public class WifiDeviceAdapter implements AdapterDelegate<WifiDeviceViewHolder> {

    private BaseView host;
    private WifiDeviceListener listener;

    public WifiDeviceAdapter(BaseView host, WifiDeviceListener listener) {
        this.host = host;
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.view_item_wifi;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        return items.get(position) instanceof DeviceEntity;
    }

    @Override
    public WifiDeviceViewHolder createViewHolder(View view) {
        return new WifiDeviceViewHolder(host, listener, view);
    }

    /**
     * Callbacks the row raises: a row click, saving the password and hotspot state, a long press
     * (onCancel), and the hotspot being switched off by the user.
     */
    public interface WifiDeviceListener {
        void onItemClick(DeviceEntity device);

        void onSave(DeviceEntity device);

        void onCancel();

        void onHotspotToggled(DeviceEntity device, boolean isHotspotEnabled);
    }
}
