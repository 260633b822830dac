/*
 * Turns a JSON array of brand records into BrandEntity items in the inherited list, replacing what
 * an earlier load put there.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.BrandEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class BrandResponse extends BaseResponse<BrandEntity> {

    @Override
    public void loadJson(JsonElement json) {

        // Returns before clearing, so a null payload keeps the previous brands.
        if (JsonFieldReader.isNull(json))
            return;
        if (list.size() > 0) {
            list.clear();
        }
        // Each array element is parsed by its own BrandEntity.
        for (JsonElement jsonValue : json.getAsJsonArray()) {
            BrandEntity mBrandEntity = new BrandEntity();
            mBrandEntity.loadJson(jsonValue);
            list.add(mBrandEntity);
        }
    }
}
