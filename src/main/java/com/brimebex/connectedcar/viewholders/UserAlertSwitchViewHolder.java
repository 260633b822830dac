/*
 * Shows one alert as a read-only name next to a switch, and writes switch changes straight back
 * into the bound entity's subscribed flag. The row's root view must itself be a ProfileEdit,
 * because the constructor casts it.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;
import android.widget.CompoundButton;

import com.brimebex.connectedcar.components.ProfileEdit;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class UserAlertSwitchViewHolder extends BaseViewHolder<UserAlertEntity> implements CompoundButton.OnCheckedChangeListener {
    private ProfileEdit editor;
    private UserAlertEntity alert;

    public UserAlertSwitchViewHolder(BaseView host, View itemView) {
        super(itemView);

        this.editor = ((ProfileEdit)itemView);
    }

    @Override
    public void bind(UserAlertEntity item) {
        // Assigned before setChecked below. On a reused row the listener is already attached, so
        // setChecked triggers onCheckedChanged, which must then update this item and not the
        // previous one.
        this.alert = item;

        editor.getEditText().setHint("");
        editor.getEditText().setText(item.getDisplayName());
        // A null key listener blocks typing, which leaves the name read-only.
        editor.getEditText().setKeyListener(null);
        editor.getSwitch().setChecked(alert.isSubscribed());
        editor.getSwitch().setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        alert.setSubscribed(b);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
