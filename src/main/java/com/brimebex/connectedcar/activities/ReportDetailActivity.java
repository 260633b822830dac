/*
 * Reads the report from the intent once and hands the same object to the view for both DTC lists.
 * The report is also kept so getHistory can return it later.
 */
package com.brimebex.connectedcar.activities;

import android.os.Bundle;

import com.brimebex.connectedcar.activities.base.BaseActivity;
import com.brimebex.connectedcar.fragments.base.LocalizedFragment;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;
import com.brimebex.connectedcar.screens.ReportDetailFragment;

import d.f.a.contract.BaseView;

/**
 * An inspection report (the ReportHistory in the "HistoryDTC" extra): its faulty and normal DTCs;
 * the screen shares it as a PDF.
 */
public class ReportDetailActivity extends BaseActivity {

    private ReportHistory history;

    @Override
    protected LocalizedFragment createPresenter(BaseView view) {
        return new ReportDetailFragment(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is not checked, so whatever it holds, null included, reaches both view calls
        // and getHistory.
        history = getIntent().getParcelableExtra("HistoryDTC");
        ((ReportDetailFragment) presenter).showFaults(history);
        ((ReportDetailFragment) presenter).showNormalDtcs(history);
    }

    public ReportHistory getHistory() {
        return history;
    }

    @Override
    public void showLoading() {
        ((ReportDetailFragment) presenter).showProgress();
    }

    @Override
    public void onResult(boolean success) {
        ((ReportDetailFragment) presenter).hideProgress();
    }
}
