/*
 * Fills the inherited list with DocumentEntity items, one per element of a JSON array, replacing
 * earlier contents.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.DocumentEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class DocumentsResponse extends BaseResponse<DocumentEntity> {

    @Override
    public void loadJson(JsonElement json) {
        // A null payload returns before the clear, so previously loaded documents remain.
        if (JsonFieldReader.isNull(json))
            return;

        if (list != null && list.size() > 0) {
            list.clear();
        }

        DocumentEntity documentsListEntity;
        for (JsonElement value : json.getAsJsonArray()) {
            documentsListEntity = new DocumentEntity();
            documentsListEntity.loadJson(value);
            // Entities are added only when the inherited list exists; otherwise each parsed entity
            // is discarded.
            if (list != null) {
                list.add(documentsListEntity);
            }
        }
    }
}
