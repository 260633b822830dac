package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DocumentEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class DocumentsResponse extends BaseResponse<DocumentEntity> {

    @Override
    public void loadJson(l_2 json) {
        // Returns before clearing, so null json keeps the previous documents.
        if (JsonFieldReader.isNull(json))
            return;

        // The list is emptied and refilled in payload order; a null list is skipped rather than
        // created.
        if (list != null && list.size() > 0) {
            list.clear();
        }

        DocumentEntity documentsListEntity;
        for (l_2 value : json.d()) {
            documentsListEntity = new DocumentEntity();
            documentsListEntity.loadJson(value);
            if (list != null) {
                list.add(documentsListEntity);
            }
        }
    }
}
