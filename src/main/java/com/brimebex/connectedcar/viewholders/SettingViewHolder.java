/*
 * Row holder for a user configuration setting, showing a fixed fuel icon, the display name and the
 * value with percentage, and reporting clicks to the host.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.android.components.ImageView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.adapters.SettingTextBinder;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.UserConfigurationEntity;

public class SettingViewHolder extends d.f.a.holder.BaseViewHolder<UserConfigurationEntity> {

    ImageView icon;
    TextView title;
    TextView subtitle;

    UserConfigurationEntity setting;

    d.f.a.contract.BaseView host;

    public SettingViewHolder(d.f.a.contract.BaseView host, View v) {
        super(v);
        this.host = host;
        icon = (ImageView)v.findViewById(R.id.setting_img);
        title = (TextView) v.findViewById(R.id.title);
        subtitle = (TextView) v.findViewById(R.id.subTitle);
    }

    @Override
    public void bind(UserConfigurationEntity setting) {

        this.setting = setting;
        icon.setImageResource(R.drawable.fuel_outline);
        title.setText(setting.getDisplayName());
        subtitle.setText(setting.getValueWithPercentage());
    }

    @Override
    public void onClick(View v) {
        // The cast below throws ClassCastException unless host implements
        // SettingTextBinder.SettingSelectionListener; it passes the last bound setting.
        super.onClick(v);
        ((SettingTextBinder.SettingSelectionListener)host).onSettingSelected(setting);
    }
}
