/*
 * Pairs two arrays from a diagnostic report, one of fault entries and one of normal entries, with
 * a getter and setter for each.
 */
package com.brimebex.connectedcar.service.body;

import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcNormals;

public class GetDiagnosticHistoryDtcReport {

    private DtcReportDtcFaultsEntity[] dtcFaults;
    private ReportHistoryResponseDtcReportDtcNormals[] dtcNormals;

    /**
     * Returns the stored array itself, so element changes made by the caller show up here; both
     * arrays stay null until set.
     */
    public DtcReportDtcFaultsEntity[] getDtcFaults() {
        return dtcFaults;
    }

    public ReportHistoryResponseDtcReportDtcNormals[] getDtcNormals() {
        return dtcNormals;
    }

    public void setDtcFaults(DtcReportDtcFaultsEntity[] dtcFaults) {
        this.dtcFaults = dtcFaults;
    }

    public void setDtcNormals(ReportHistoryResponseDtcReportDtcNormals[] dtcNormals) {
        this.dtcNormals = dtcNormals;
    }
}
