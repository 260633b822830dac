/*
 * Renders one user alert as a toggleable row: bind shows the alert's display name and paints the
 * container green with white text when checked, or white with black text otherwise. A click flips
 * the entity's checked flag in place and then reports the alert and its position to the listener;
 * onClick itself does not repaint, so the colours follow the flag only when bind runs again.
 */
package com.brimebex.connectedcar.adapters.favorite;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.brimebex.connectedcar.R;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.UserAlertEntity;
import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class UserAlertViewHolder extends BaseViewHolder<UserAlertEntity> {


    private TextView nameView;
    private LinearLayout container;
    private BaseView host;
    private UserAlertEntity alert;
    private UserAlertDelegate.UserAlertClickListener listener;

    public UserAlertViewHolder(BaseView host, UserAlertDelegate.UserAlertClickListener listener, View itemView) {
        super(itemView);
        this.host = host;
        this.listener = listener;
        nameView = (TextView) itemView.findViewById(R.id.view_item_event_alert_name);
        container = (LinearLayout) itemView.findViewById(R.id.view_item_event_alert_container);
    }

    @Override
    public void bind(UserAlertEntity alert) {
        this.alert = alert;
        nameView.setText(alert.getDisplayName());
        // Colours are resolved through host.getBaseActivity(), so the host must have an activity
        // by the time bind is called.
        if (alert.isChecked()) {
            container.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.green_color));
            nameView.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.white));
        } else {
            container.setBackgroundColor(ContextCompat.getColor(host.getBaseActivity(), R.color.white));
            nameView.setTextColor(ContextCompat.getColor(host.getBaseActivity(), R.color.black));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The flag is changed on the shared entity itself, so the listener and any later bind see
        // the new state; e.g. an unchecked alert is already checked when onAlertClicked runs.
        alert.setChecked(alert.isChecked() ? false : true);

        // A null listener is allowed; the toggle still happens but nobody is told.
        if (null != listener) {
            listener.onAlertClicked(alert, getAdapterPosition());
        }
    }
}
