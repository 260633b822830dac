/*
 * Single-method callback that receives a ReportHistoryResponseDtcReportDtcFaults value from its
 * caller.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.responses.reporthistory.ReportHistoryResponseDtcReportDtcFaults;

public interface ReportHistoryFaultCallback {

    void onReportHistoryFault(ReportHistoryResponseDtcReportDtcFaults dtcFaults);
}
