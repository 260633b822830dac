/*
 * Shows the details of one diagnostic trouble code fault passed in the intent. onCreate reads the
 * fault and vehicle id, then at once asks the diagnostic service for details of the fault's value.
 * It hands only the first returned entry to the DiagnosticReportView presenter. deleteFault sends
 * a delete for a fault and vehicle id and, on success, finishes with RESULT_OK so the calling
 * screen learns the fault is gone. Both requests use an inline progress view tied to the
 * presenter, and both report errors through the toolbar title.
 */
package com.brimebex.connectedcar.activities;

import android.content.Intent;
import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.entities.GetDtcDetails;
import com.brimebex.connectedcar.screens.DiagnosticReportView;
import com.brimebex.connectedcar.responses.GetDtcDetailsResponse;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcFaults;
import com.brimebex.connectedcar.service.ServiceFactory;

import d.f.a.contract.BaseView;
import d.f.a.contract.ProgressView;
import d.f.a.presenter.BasePresenter;
import d.f.a.service.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticReportActivity extends BaseActivity implements  BaseView{

    /**
     * Read from the "KEY_DTC_FAULT" extra and dereferenced in onCreate, so the intent must carry
     * it.
     */
    private ReportHistoryResponseDtcReportDtcFaults fault;
    /**
     * Falls back to 0 when the "vehicleID" extra is absent.
     */
    private int vehicleId;

    @Override
    protected BasePresenter createPresenter(BaseView xView) {
        return new DiagnosticReportView(xView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fault = getIntent().getParcelableExtra("KEY_DTC_FAULT");
        vehicleId = getIntent().getIntExtra("vehicleID", 0);
        // The request starts from onCreate, so each creation of the activity asks for the details
        // again.
        loadDtcDetails(fault.getFaultValue());

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onResult(boolean isSuccess) {
    }

    public ReportHistoryResponseDtcReportDtcFaults getFault() {
        return fault;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void loadDtcDetails(final String faultValue) {
        ((ServiceFactory) component).getDiagnosticService().getDtcDetails(faultValue).setSynchronous(false).enqueue(new ServiceRequest(this, new ProgressView() {
            // This progress view routes the request's loading state to the presenter's progress
            // indicator instead of the activity's empty showLoading and onResult.
            @Override
            public void showLoading() {
                ((DiagnosticReportView) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isSuccess) {
                ((DiagnosticReportView) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String error, int status) {
                setToolbarTitle(error);
            }

            @Override
            protected void showData(Object response, int whatHappened) {
                List<GetDtcDetails> items = new ArrayList<>();
                List<GetDtcDetails> result = ((GetDtcDetailsResponse) response).getList();
                // An empty list leaves the presenter untouched. Only the first entry is shown and
                // any others are ignored.
                if(!result.isEmpty()){
                    GetDtcDetails dtcDetails = result.get(0);
                    ((DiagnosticReportView) presenter).showDetails(dtcDetails);

                }
            }
        });
    }

    /**
     * The vehicle id comes from the parameter, not the field, so callers pass it in, for example
     * getVehicleId().
     */
    public void deleteFault(final ReportHistoryResponseDtcReportDtcFaults report, int vehicleId) {
        ((ServiceFactory) component).getDiagnosticService().deleteDTCFault(report.getFaultValue(), vehicleId).enqueue(new ServiceRequest(this, new ProgressView() {
            @Override
            public void showLoading() {
                ((DiagnosticReportView) presenter).showProgress();
            }

            @Override
            public void onResult(boolean isSuccess) {
                ((DiagnosticReportView) presenter).hideProgress();
            }
        }) {
            @Override
            protected void showError(String error, int status) {
                setToolbarTitle(error);
            }

            @Override
            protected void showData(Object response, int whatHappened) {
                // Any successful response closes the screen; its contents are not inspected.
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // The returned Intent is empty, so the result code alone tells the caller that the delete
        // succeeded.
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
