/*
 * Reads one message object into four read-only fields through JsonFieldReader; only loadJson sets
 * them, so an entity built without it keeps id 0, contactType 0 and null strings.
 */
package com.brimebex.connectedcar.entities;

import com.brimebex.connectedcar.entities.base.BaseEntity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;

/**
 * One contact-us message as the server lists it, with the fields ContactUsBody sends: Id, Name,
 * ContactType and Description.
 */
public class MessageContactEntity extends BaseEntity {
    private int id;
    private String name;
    private int contactType;
    private String description;

    @Override
    public void loadJson(JsonElement json) {
        // A null element leaves the defaults untouched, and an element that is not an object makes
        // getAsJsonObject throw.
        if (JsonFieldReader.isNull(json))
            return;
        JsonObject payload = json.getAsJsonObject();
        id = JsonFieldReader.getInt(payload, "Id");
        name = JsonFieldReader.getString(payload, "Name");
        // ContactType is kept as the raw int code the server sends; nothing maps it to a name
        // here.
        contactType = JsonFieldReader.getInt(payload, "ContactType");
        description = JsonFieldReader.getString(payload, "Description");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getContactType() {
        return contactType;
    }

    public String getDescription() {
        return description;
    }
}
