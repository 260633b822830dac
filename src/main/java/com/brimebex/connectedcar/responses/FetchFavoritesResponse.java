/*
 * Turns a JSON array of favorites into FavoriteEntity items in the inherited list, replacing
 * earlier contents.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.FavoriteEntity;

import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class FetchFavoritesResponse extends BaseResponse<FavoriteEntity> {


    @Override
    public void loadJson(JsonElement json) {

        // A null payload keeps the previous favorites, because the clear comes after this check.
        if (JsonFieldReader.isNull(json))
            return;
        if (list.size() > 0) {
            list.clear();
        }
        // Each element becomes one entity, added in array order.
        for (JsonElement jsonValue : json.getAsJsonArray()) {
            FavoriteEntity mFavoriteEntity = new FavoriteEntity();
            mFavoriteEntity.loadJson(jsonValue);
            list.add(mFavoriteEntity);
        }
    }
}
