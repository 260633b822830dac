package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.BrandEntity;

import d.e.d.l_2;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

/**
 * Null json keeps the previous list; otherwise the list is cleared and rebuilt.
 */
public class BrandResponse extends BaseResponse<BrandEntity> {

    @Override
    public void loadJson(l_2 json) {

        // The list is assumed non-null here.
        if (JsonFieldReader.isNull(json))
            return;
        if (list.size() > 0) {
            list.clear();
        }
        for (l_2 jsonValue : json.d()) {
            BrandEntity mBrandEntity = new BrandEntity();
            mBrandEntity.loadJson(jsonValue);
            list.add(mBrandEntity);
        }
    }
}
