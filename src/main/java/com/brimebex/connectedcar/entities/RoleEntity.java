/*
 * Parses a role object through JsonFieldReader into id, name and description, which the setters
 * can change afterwards; the feature groups are not read here.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * A user role (id, name, description) as the role-features endpoint lists it; stored in the
 * RoleEntity table (see RoleDaoImpl). Its feature groups are read by RoleFeatureResponse.
 */
public class RoleEntity extends BaseEntity {
    private int id;
    private String name;
    private String description;

    @Override
    public void loadJson(JsonElement json) {
        // A null element leaves id 0 and null strings; an element that is not an object makes
        // getAsJsonObject throw IllegalStateException.
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();
        id = JsonFieldReader.getInt(payload, "Id");
        name = JsonFieldReader.getString(payload, "Name");
        description = JsonFieldReader.getString(payload, "Description");
    }

    public int getId() {
        return id;
    }

    /**
     * Besides these setters, only a new loadJson call changes the fields, and it overwrites all
     * three.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
