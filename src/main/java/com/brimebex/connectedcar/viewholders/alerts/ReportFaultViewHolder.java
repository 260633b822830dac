/*
 * Displays one report-history fault as "value : description" with a fixed Faulty status, and
 * reports a long press on the row to the ReportHistoryFaultCallback. The constructor registers the
 * holder as the row's long-click listener, and bind stores the item that the long press later
 * forwards.
 */
package com.brimebex.connectedcar.viewholders.alerts;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ReportHistoryFaultCallback;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcFaults;

import d.f.a.contract.BaseView;
import d.f.a.holder.BaseViewHolder;

public class ReportFaultViewHolder extends BaseViewHolder<ReportHistoryResponseDtcReportDtcFaults> {

    private ReportHistoryFaultCallback listener;
    private TextView descriptionView;
    private TextView timeView;
    private ReportHistoryResponseDtcReportDtcFaults fault;

    public ReportFaultViewHolder(BaseView host, View view, ReportHistoryFaultCallback listener) {
        super(view);

        descriptionView = view.findViewById(R.id.view_alert_item_description);
        timeView = view.findViewById(R.id.view_alert_item_time);
        AppCompatImageView iconView = view.findViewById(R.id.view_alert_item_icon);
        CardView cardView = view.findViewById(R.id.view_alert_item_card_view_container);
        LinearLayout containerView =  view.findViewById(R.id.view_alert_item_container);
        TextView typeView = view.findViewById(R.id.view_alert_item_type_list);

        descriptionView.setTextColor(Color.BLACK);

        this.listener = listener;

        view.setOnLongClickListener(this);
    }

    @Override
    public void bind(ReportHistoryResponseDtcReportDtcFaults item) {
        this.fault = item;

        // Colour is passed as a packed ARGB int and set on every bind, so recycled rows keep the
        // same status colour.
        timeView.setTextColor(-65536);
        descriptionView.setText(item.getFaultValue() + " : " + item.getFaultDes());
        timeView.setText("Faulty");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Notifies the listener first, then returns whatever the base holder's onLongClick
        // returns, which decides whether the press is consumed.
        listener.onReportHistoryFault(fault);
        return super.onLongClick(view);
    }
}
