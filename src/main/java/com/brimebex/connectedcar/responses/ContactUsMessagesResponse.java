/*
 * Converts a JSON array of contact-us messages into MessageContactEntity items in the inherited
 * list.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.MessageContactEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class ContactUsMessagesResponse extends BaseResponse<MessageContactEntity> {

    @Override
    public void loadJson(JsonElement json) {
        // A null payload returns before the clear, so earlier messages stay in place.
        if (JsonFieldReader.isNull(json))
            return;

        if (list.size() > 0) {
            list.clear();
        }
        // Every array element becomes one entity, added in array order.
        for (JsonElement jsonValue : json.getAsJsonArray()) {
            MessageContactEntity messageContactEntity = new MessageContactEntity();
            messageContactEntity.loadJson(jsonValue);
            list.add(messageContactEntity);
        }

    }
}
