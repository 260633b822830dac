/*
 * Shows one maintenance event: its category name, an icon, and a mileage threshold, a days
 * threshold or both, depending on the event type. Header items and null leave the row's views
 * unchanged. A long press forwards the event to the listener unless the session user is a
 * secondary householder.
 */
package com.brimebex.connectedcar.maintenance;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.connectedcar.R;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.MaintenanceEventEntity;
import com.brimebex.connectedcar.entities.Mode;
import com.brimebex.connectedcar.session.UserSession;

import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class MaintenanceEventViewHolder extends BaseViewHolder<MaintenanceEventEntity> {

    /**
     * Kept from bind so onLongClick can pass the current event.
     */
    MaintenanceEventEntity event;
    MaintenanceEventAdapter.EventClickListener listener;
    private LinearLayout mileageContainer, dateContainer;
    private TextView titleView, thresholdView, alertDateView;
    private AppCompatImageView imageView;

    public MaintenanceEventViewHolder(MaintenanceEventAdapter.EventClickListener listener, View view, Mode mode, BaseView host) {
        super(view);

        this.listener = listener;
        titleView = (TextView) view.findViewById(R.id.view_event_item_title);
        thresholdView = (TextView) view.findViewById(R.id.view_event_item_alert_threshold);
        alertDateView = (TextView) view.findViewById(R.id.view_event_item_alert_date);
        mileageContainer = (LinearLayout) view.findViewById(R.id.view_event_mileage_container);
        dateContainer = (LinearLayout) view.findViewById(R.id.view_event_date_container);
        imageView = (AppCompatImageView) view.findViewById(R.id.view_event_item_image);
    }

    @Override
    public void bind(MaintenanceEventEntity item) {
        this.event = item;
        // Headers and null are skipped, so a recycled row keeps the texts and visibility of its
        // previous item.
        if (item != null && !item.isHeader()) {
            titleView.setText(item.getCategoryEntity().getFormattedName());

            // Type 2 shows only the odometer threshold, type 1 only the days threshold, type 3
            // both; other types keep the previous visibility but still get the title and image.
            if (item.getType() == 2) {

                dateContainer.setVisibility(View.GONE);
                mileageContainer.setVisibility(View.VISIBLE);
                thresholdView.setText(String.valueOf(item.getOdometerThreshold()));
            } else if(item.getType() == 1) {

                dateContainer.setVisibility(View.VISIBLE);
                mileageContainer.setVisibility(View.GONE);
                alertDateView.setText(String.valueOf(item.getDaysThreshold()));
            } else if(item.getType() == 3) {
                dateContainer.setVisibility(View.VISIBLE);
                mileageContainer.setVisibility(View.VISIBLE);
                thresholdView.setText(String.valueOf(item.getOdometerThreshold()));
                alertDateView.setText(String.valueOf(item.getDaysThreshold()));
            }

            imageView.setImageResource(item.getImageId());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The flag is compared with the exact text True; for a secondary user the long press is
        // reported as unhandled and the listener is skipped.
        boolean isSecondaryUser = UserSession.getInstance().getUser().getIsSecondaryHouseHolder().equals("True");
        if (isSecondaryUser) return false;

        if (listener != null) {
            listener.onEventLongClick(event);
        }

        // For other users the listener runs first, then the base class supplies the return value.
        return super.onLongClick(v);
    }

}
