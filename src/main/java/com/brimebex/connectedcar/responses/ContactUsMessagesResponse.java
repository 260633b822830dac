package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.MessageContactEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

/**
 * Null json keeps the previous list; otherwise the list is cleared and rebuilt in payload order.
 */
public class ContactUsMessagesResponse extends BaseResponse<MessageContactEntity> {

    @Override
    public void loadJson(l_2 json) {
        if (JsonFieldReader.isNull(json))
            return;

        if (list.size() > 0) {
            list.clear();
        }
        for (l_2 jsonValue : json.d()) {
            MessageContactEntity messageContactEntity = new MessageContactEntity();
            messageContactEntity.loadJson(jsonValue);
            list.add(messageContactEntity);
        }

    }
}
