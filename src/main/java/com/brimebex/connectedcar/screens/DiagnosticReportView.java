/*
 * Shows one diagnostic trouble code's meaning, description, causes and symptoms, and passes a
 * clear request back to the hosting DiagnosticReportActivity. onViewReady binds the views that
 * setListeners, showDetails and the progress methods use, so those calls must come after it. The
 * clear button reads the fault and vehicle id from the activity and hands both to its deleteFault.
 */
package com.brimebex.connectedcar.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.activities.DiagnosticReportActivity;
import com.brimebex.connectedcar.components.Button;
import com.brimebex.android.components.TextView;
import com.brimebex.connectedcar.entities.GetDtcDetails;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcFaults;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import d.f.a.contract.BaseView;

/**
 * The DiagnosticReportView shows the details of a diagnostic trouble code
 * and lets the user clear the fault.
 */
public class DiagnosticReportView extends LocalizedFragment {
    private TextView faultTitle;
    private TextView descriptionText;
    private TextView symptomsText;
    private TextView causesText;
    private AppCompatImageView backArrow;
    private View progress;
    private Button clearButton;

    public DiagnosticReportView(BaseView baseView) {
        super(baseView);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnostic_report;
    }

    @Override
    public void onViewReady() {
        progress = findView(R.id.progress);
        faultTitle = findView(R.id.fault_title);
        descriptionText = findView(R.id.inspection_result_desc);
        symptomsText = findView(R.id.inspection_result_symp);
        causesText = findView(R.id.inspection_result_causes);
        backArrow = findView(R.id.view_history_back_arrow);
        clearButton = findView(R.id.clear_dtc);
    }

    @Override
    protected void setListeners() {
        // The back arrow uses the activity's own back handling instead of popping anything itself.
        backArrow.setOnClickListener((View v) -> getActivity().onBackPressed());

        clearButton.setOnClickListener(v -> {
            // The cast assumes the host is a DiagnosticReportActivity; with any other host, a
            // click throws ClassCastException.
            ReportHistoryResponseDtcReportDtcFaults fault = ((DiagnosticReportActivity) activity).getFault();
            int vehicleId = ((DiagnosticReportActivity) activity).getVehicleId();

            ((DiagnosticReportActivity) activity).deleteFault(fault, vehicleId);
        });
    }

    /**
     * show DTC details in the view
     *
     * @param getDtcDetails pass the DTC details in the payload
     */
    public void showDetails(GetDtcDetails getDtcDetails) {
        // The code is put into a fixed English question, e.g. code P0300 gives "What does P0300
        // mean?"; the other three fields are shown as the payload gives them.
        faultTitle.setText("What does " + getDtcDetails.getCode() + " mean?");
        descriptionText.setText(getDtcDetails.getDescription());
        causesText.setText(getDtcDetails.getCauses());
        symptomsText.setText(getDtcDetails.getSymptoms());
    }

    public void hideProgress() {
        // Returns quietly when called before onViewReady has bound the progress view.
        if (progress == null) return;
        progress.setVisibility(View.GONE);
    }

    public void showProgress() {
        if (progress == null) return;
        progress.setVisibility(View.VISIBLE);
    }
}
