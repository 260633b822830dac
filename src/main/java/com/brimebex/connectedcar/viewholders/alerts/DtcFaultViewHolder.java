/*
 * Shows one diagnostic fault row with its description text and reports a click on it to the
 * DtcFaultCallback passed in. bind stores the fault so onClick can hand the last bound item to the
 * listener.
 */
package com.brimebex.connectedcar.viewholders.alerts;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.DtcFaultCallback;
import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;

import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class DtcFaultViewHolder extends BaseViewHolder<DtcReportDtcFaultsEntity> {

    private DtcFaultCallback listener;
    private TextView descriptionView;
    /**
     * Holds the last bound item so clicks refer to the row currently shown.
     */
    private DtcReportDtcFaultsEntity fault;

    public DtcFaultViewHolder(BaseView host, View view, DtcFaultCallback listener) {
        super(view);
        this.listener = listener;
        descriptionView = view.findViewById(R.id.view_alert_item_description);
        AppCompatImageView iconView = view.findViewById(R.id.view_alert_item_icon);
        CardView cardView = view.findViewById(R.id.view_alert_item_card_view_container);
        LinearLayout containerView = view.findViewById(R.id.view_alert_item_container);
        TextView typeView = view.findViewById(R.id.view_alert_item_type_list);
        // Text colour is fixed once here, since bind only changes the text.
        descriptionView.setTextColor(Color.BLACK);
    }

    @Override
    public void bind(DtcReportDtcFaultsEntity item) {
        this.fault = item;
        descriptionView.setText(item.getFaultDes());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Forwards the entity from the most recent bind; the listener must be non-null at click
        // time.
        listener.onDtcFault(fault);
    }
}
