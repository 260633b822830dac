/*
 * Binds one alert row. Header and child rows go to the parent holder's bind unchanged. A plain
 * alert gets its description, its event time and an icon picked from its alert id. It is shown in
 * black with a full-opacity icon while unread, and in the grey text colour with the icon at 0.6
 * alpha once read. The three views are looked up once in the constructor and reused on every bind.
 */
package com.brimebex.connectedcar.viewholders.alerts;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.entities.DashboardAlertEntity;
import com.brimebex.connectedcar.utils.Util;

import d.f.a.contract.BaseView;

/**
 * Row of AlertViewBinder on view_item_alert. Date headers and their child alerts (AlertsView) are
 * drawn as DashboardAlertViewHolder draws them; a plain alert (DashboardAlertView lists them
 * without headers) shows its text, time and icon, greyed once read.
 */
public class AlertViewHolder extends DashboardAlertViewHolder {

    private TextView descriptionView;
    private TextView timeView;
    private AppCompatImageView iconView;

    public AlertViewHolder(BaseView host, View view) {
        super(host, view);
        descriptionView = view.findViewById(R.id.view_alert_item_description);
        timeView = view.findViewById(R.id.view_alert_item_time);
        iconView = view.findViewById(R.id.view_alert_item_icon);
    }

    @Override
    public void bind(DashboardAlertEntity item) {
        if (item.getIsHeader() || item.getIsChild()) {
            // The return keeps the plain-alert styling below from running on header and child
            // rows.
            super.bind(item);
            return;
        }
        // Both colours and the alpha are set on each bind because holders are recycled.
        int color = item.isRead() ? itemView.getContext().getColor(R.color.grey_text_color) : Color.BLACK;
        descriptionView.setTextColor(color);
        timeView.setTextColor(color);
        iconView.setAlpha(item.isRead() ? .6f : 1f);
        iconView.setImageResource(Util.getAlertIcon(item.getAlertId()));
        descriptionView.setText(item.getHeader());
        timeView.setText(item.getEventTime());
    }
}
