/*
 * Parses a top-level JSON array of users into UserEntity items in the inherited list, replacing
 * entries from earlier calls unless the payload is null.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.session.UserSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class UserResponse extends BaseResponse<UserEntity> {
    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element)) return;

        if (list != null && list.size() > 0) list.clear();

        JsonArray array = element.getAsJsonArray();
        for (JsonElement jsonElement : array) {
            UserEntity userEntity = new UserEntity();
            userEntity.loadJson(jsonElement);
            if (list != null)
                list.add(userEntity);
        }
    }

    /**
     * The session user's id is stored as a string and parsed before comparison. A non-numeric id
     * throws NumberFormatException, and a user must be in the session.
     */
    private boolean isLoggedInUser(UserEntity entity) {
        // compare with the id of the current user
        return entity.getId() == Integer.parseInt(UserSession.getInstance().getUser().getId());
    }
}
