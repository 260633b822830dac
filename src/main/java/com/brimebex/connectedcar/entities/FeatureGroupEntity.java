/*
 * Fills one feature group from its JSON object through JsonFieldReader and exposes the three
 * values read-only, since there are no setters.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * A feature group of a role (id, name, description), one entry of a role's "FeatureGroups"
 * array; the FeatureGroupEntity table holds the same columns (see FeatureGroupDaoImpl).
 */
public class FeatureGroupEntity extends BaseEntity {
    private int id;
    private String name;
    private String description;

    @Override
    public void loadJson(JsonElement json) {
        // When JsonFieldReader.isNull reports the element as null, the fields keep their defaults:
        // id 0 and a null name and description.
        if (JsonFieldReader.isNull(json))
            return;
        // getAsJsonObject throws IllegalStateException if the element is not a JSON object, such
        // as an array.
        JsonObject payload = json.getAsJsonObject();
        id = JsonFieldReader.getInt(payload, "Id");
        name = JsonFieldReader.getString(payload, "Name");
        description = JsonFieldReader.getString(payload, "Description");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
