/*
 * Delegate for settings rows: it claims only positions holding a UserConfigurationEntity and
 * builds a SettingViewHolder with the host for them. SettingSelectionListener is the callback
 * shape for reporting a chosen setting.
 */
package com.brimebex.connectedcar.adapters;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.UserConfigurationEntity;
import com.brimebex.connectedcar.viewholders.SettingViewHolder;

import java.util.List;

import app.adapter.AdapterDelegate;
import d.f.a.contract.BaseView;

public class SettingTextBinder implements AdapterDelegate<SettingViewHolder> {
    BaseView host;

    public SettingTextBinder(BaseView host) {
        this.host = host;
    }

    @Override
    public int getViewType() {
        return R.layout.item_setting_text;
    }

    @Override
    public boolean isForViewType(List<?> items, int position) {
        // A null element fails instanceof, so this returns false for it.
        return items.get(position) instanceof UserConfigurationEntity;
    }

    @Override
    public SettingViewHolder createViewHolder(View view) {
        return new SettingViewHolder(host, view);
    }


    public interface SettingSelectionListener {
        void onSettingSelected(UserConfigurationEntity setting);
    }
}
