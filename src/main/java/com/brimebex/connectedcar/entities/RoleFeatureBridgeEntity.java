package com.brimebex.connectedcar.entities;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.contract.JsonLoadable;
import d.f.a.utils.JsonFieldReader;

/**
 * Links a role to a feature group and tracks whether that group is required, assigned and
 * displayed. Data comes in through loadJson(int, JsonElement), which takes the role id from the
 * caller and the other fields from the payload. It then builds compositeKey as
 * "roleId-featureGroupId". The one-argument loadJson does nothing, and isSelectedByUser starts
 * true and is never read from JSON.
 */
public class RoleFeatureBridgeEntity implements JsonLoadable {

    private String compositeKey;
    private String roleID;
    private String featureGroupID;

    private boolean isRequired;
    private boolean isAssigned;
    private boolean isDisplay;

    /**
     * Not from the API.
     */
    private boolean isSelectedByUser = true;
    public RoleFeatureBridgeEntity() {
    }


    public String getCompositeKey() {
        return compositeKey;
    }

    public void setCompositeKey(String compositeKey) {
        this.compositeKey = compositeKey;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getFeatureGroupID() {
        return featureGroupID;
    }

    public void setFeatureGroupID(String featureGroupID) {
        this.featureGroupID = featureGroupID;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isAssigned() {
        return isAssigned;
    }

    public boolean isSelectedByUser() {
        return isSelectedByUser;
    }

    public void setSelectedByUser(boolean selectedByUser) {
        isSelectedByUser = selectedByUser;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }


    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    /**
     * Does nothing, so loading through the JsonLoadable interface leaves every field unset;
     * callers need the two-argument overload.
     */
    @Override
    public void loadJson(JsonElement jsonNode) {

    }

    /**
     * With roId 3 and an Id of 12 in the payload, this gives roleID "3", featureGroupID "12" and
     * compositeKey "3-12". There is no null check, and Gson's getAsJsonObject throws when the node
     * is not a JSON object.
     */
    public void loadJson(int roId, JsonElement jsonNode) {
        this.roleID = String.valueOf(roId);
        JsonObject payload = jsonNode.getAsJsonObject();
        // Id is read as an int and stored as its decimal string, so the composite key uses that
        // same text.
        this.featureGroupID = String.valueOf(JsonFieldReader.getInt(payload, "Id"));
        this.isRequired = JsonFieldReader.getBoolean(payload, "IsRequired");
        this.isAssigned = JsonFieldReader.getBoolean(payload, "IsAssigned");
        this.isDisplay = JsonFieldReader.getBoolean(payload, "IsDisplay");
        this.compositeKey = String.valueOf(roId) + "-" + featureGroupID;
    }


    @Override
    public String toString() {
        // isSelectedByUser does not appear in this text.
        return "RoleFeatureBridgeEntity{" +
                "compositeKey='" + compositeKey + '\'' +
                ", roleID='" + roleID + '\'' +
                ", featureGroupID='" + featureGroupID + '\'' +
                ", isRequired=" + isRequired +
                ", isAssigned=" + isAssigned +
                ", isDisplay=" + isDisplay +
                '}';
    }

}
