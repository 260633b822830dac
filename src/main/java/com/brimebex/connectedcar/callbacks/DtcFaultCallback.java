/*
 * Single-method callback that receives one DtcReportDtcFaultsEntity per call.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.entities.DtcReportDtcFaultsEntity;

public interface DtcFaultCallback {

    void onDtcFault(DtcReportDtcFaultsEntity dtcFaultsEntity);
}
