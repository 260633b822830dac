/*
 * Turns a JSON array of report-history records into ReportHistory objects through Gson and stores
 * them in the inherited list, clearing earlier results first. It uses the same clear-then-copy
 * steps as the fault-list response and differs only in the target type.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.ReportHistoryEntity;
import com.brimebex.connectedcar.responses.reporthistory.ReportHistory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.Arrays;
import java.util.List;

public class GetDiagnosticHistoryResponse extends BaseResponse<ReportHistory>{
    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        if (list != null && list.size() > 0) list.clear();

        Gson gson = new Gson();
        ReportHistoryEntity entity = new ReportHistoryEntity();
        // getAsJsonArray throws IllegalStateException when the payload is an object or a
        // primitive, so the body must be a top-level array.
        List<ReportHistory> savedResponse =
                Arrays.asList(gson.fromJson(element.getAsJsonArray(),ReportHistory[].class));

        //loop through the above response and map the designated entity to the array
        for (int i = 0; i < savedResponse.size(); i++) {
            list.add(savedResponse.get(i));
        }
    }
}
