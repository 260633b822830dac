/*
 * Row holder for one saved fault report that shows the report name, a "Total Faults (n)" label,
 * the date and time joined by a space, and the default vehicle image. A click hands the last bound
 * report to the ReportHistoryCallback given at construction.
 */
package com.brimebex.connectedcar.viewholders;

import android.view.View;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.callbacks.ReportHistoryCallback;
import com.brimebex.connectedcar.components.CustomCircleImageView;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;

public class ReportHistoryViewHolder extends d.f.a.holder.BaseViewHolder<ReportHistory> {


    private TextView vehicleName;
    private TextView faultCountLabel;
    private TextView dateText;
    private CustomCircleImageView vehicleImage;

    private ReportHistory report;

    private ReportHistoryCallback callback;

    public ReportHistoryViewHolder(d.f.a.contract.BaseView host, View v, com.bignerdranch.android.multiselector.MultiSelector eventDispatcher, ReportHistoryCallback callback) {
        super(v, eventDispatcher);
        vehicleName = (TextView)v.findViewById(R.id.view_item_vehicle_name);
        faultCountLabel = (TextView)v.findViewById(R.id.fault_number_label);
        dateText = (TextView)v.findViewById(R.id.tv_date);
        vehicleImage = (CustomCircleImageView)v.findViewById(R.id.view_item_vehicle_image);
        this.callback = callback;
    }

    @Override
    public void bind(ReportHistory report) {
        this.report = report;
        vehicleName.setText(report.getName());
        // getDtcReport() and getDtcFaults() must be non-null here; a report with three faults
        // shows "Total Faults (3)".
        int numberOfFaults = report.getDtcReport().getDtcFaults().size();
        faultCountLabel.setText("Total Faults ("+numberOfFaults+")");
        dateText.setText(report.getDate()+" "+report.getTime());
        // No image URL is given, only the default vehicle drawable.
        vehicleImage.loadImage(null, R.drawable.ic_default_vehicle_image);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // callback must be non-null, and report is still null if the row is clicked before any
        // bind.
        callback.onReportHistory(report);
    }
}
