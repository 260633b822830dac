/*
 * Callback that ReportHistoryViewHolder invokes with its bound ReportHistory when its row is
 * clicked.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;

public interface ReportHistoryCallback {

    void onReportHistory(ReportHistory reportHistory);
}
