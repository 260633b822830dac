/*
 * Holds an invitation: full name, mobile number, app-user flag, role id, and feature group and
 * vehicle ids held as Gson JsonArrays. FeatureGroupIds and RoleId can be set but have no getters,
 * while VehicleIds has both.
 */
package com.brimebex.connectedcar.service.body;

import com.google.gson.JsonArray;

/**
 * FeatureGroupIds and VehicleIds are both of type JsonArray and stay null until set. RoleId reads 0 when
 * unset.
 */
public class InviteUserBody {

    private String FullName;
    private boolean IsAppUser;
    private String Mobile;
    private int RoleId;
    private JsonArray FeatureGroupIds;
    private JsonArray VehicleIds;

    public String getFullName() {
        return FullName;
    }

    public String getMobile() {
        return Mobile;
    }

    public JsonArray getVehicleIds() {
        // Returns the stored JsonArray itself, so adding elements to the result changes this
        // object.
        return VehicleIds;
    }

    public boolean isAppUser() {
        return IsAppUser;
    }

    public void setAppUser(boolean appUser) {
        IsAppUser = appUser;
    }

    public void setFeatureGroupIds(JsonArray featureGroupIds) {
        FeatureGroupIds = featureGroupIds;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setRoleId(int roleId) {
        RoleId = roleId;
    }

    public void setVehicleIds(JsonArray vehicleIds) {
        VehicleIds = vehicleIds;
    }

    @Override
    public String toString() {
        return "InviteUserBody{" +
                "FullName='" + FullName + '\'' +
                ", IsAppUser=" + IsAppUser +
                ", Mobile='" + Mobile + '\'' +
                ", RoleId=" + RoleId +
                ", FeatureGroupIds=" + FeatureGroupIds +
                '}';
    }
}
