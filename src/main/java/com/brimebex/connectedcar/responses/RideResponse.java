/*
 * Wraps one OrderPickUpEntity that is parsed from the whole payload and returned by
 * getOrderPickUpEntity.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.OrderPickUpEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class RideResponse extends BaseResponse {
    private OrderPickUpEntity orderPickUpEntity;

    public OrderPickUpEntity getOrderPickUpEntity() {
        return orderPickUpEntity;
    }

    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;
        // A new entity is created on each call, so a non-null payload replaces the previous one,
        // while a null payload leaves it untouched.
        orderPickUpEntity = new OrderPickUpEntity();
        orderPickUpEntity.loadJson(element);
    }
}
