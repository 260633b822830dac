/*
 * Parses an array of roles, each carrying a "FeatureGroups" array, into three structures:
 * RoleEntity items in the inherited list, feature groups keyed by id, and one bridge record for
 * each role and group pair. After parsing, it calls DatabaseTasks.deleteRoles, then inserts the
 * roles and then the bridge records.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.database.DatabaseTasks;
import com.brimebex.connectedcar.entities.FeatureGroupEntity;
import com.brimebex.connectedcar.entities.RoleEntity;
import com.brimebex.connectedcar.entities.RoleFeatureBridgeEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class RoleFeatureResponse extends BaseResponse{

    /**
     * Keyed by the group id as a string. A group listed under several roles is parsed each time,
     * and the last copy overwrites the earlier ones.
     */
    private HashMap<String, FeatureGroupEntity> featureMap = new HashMap<>();
    /**
     * Holds one entry per role and group pair, so two roles that list the same group produce two
     * bridges.
     */
    private ArrayList<RoleFeatureBridgeEntity> roleFeatureGroupList = new ArrayList<>();
    private ArrayList<FeatureGroupEntity> featureGroupEntities = new ArrayList<>();

    private void extractFeatureGroup(JsonElement element) {
        FeatureGroupEntity entity = new FeatureGroupEntity();
        entity.loadJson(element);
        featureMap.put(String.valueOf(entity.getId()), entity);
    }

    private void mergeRoleAndFeaturesGroup(RoleEntity roleEntity, JsonElement element) {
        RoleFeatureBridgeEntity fgbE = new RoleFeatureBridgeEntity();
        // The bridge is filled from the role id and the raw group JSON, which links the two
        // without the parsed group entity.
        fgbE.loadJson(roleEntity.getId(), element);
        roleFeatureGroupList.add(fgbE);
    }

    private void extractRoles(JsonArray response) {
        for (JsonElement jsonElement : response) {
            RoleEntity roleEntity = new RoleEntity();
            roleEntity.loadJson(jsonElement);
            list.add(roleEntity);

            // Each role object must carry a "FeatureGroups" array; JsonObject.getAsJsonArray
            // returns null when the key is absent.
            JsonArray featureGroupList = jsonElement.getAsJsonObject().getAsJsonArray("FeatureGroups");

            for (JsonElement featureGroupEntity : featureGroupList) {
                extractFeatureGroup(featureGroupEntity);
                mergeRoleAndFeaturesGroup(roleEntity, featureGroupEntity);
            }
        }
        // Deletion runs only after the whole array has parsed, so an exception during parsing
        // leaves the stored roles as they were.
        DatabaseTasks.deleteRoles();
        DatabaseTasks.insertRoles(list);
        DatabaseTasks.insertRoleFeatureBridges(roleFeatureGroupList);
    }

    @Override
    public void loadJson(JsonElement element) {
        if (JsonFieldReader.isNull(element))
            return;

        if (list != null && list.size() > 0)
            list.clear();

        JsonArray response = element.getAsJsonArray();

        // An empty array skips extractRoles, so no database calls are made and stored roles stay
        // as they are.
        if (response.size() > 0)
            extractRoles(response);
    }
}
