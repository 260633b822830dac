package com.brimebex.connectedcar.service.body;

import d.e.d.i_2;

/**
 * FeatureGroupIds and VehicleIds are both of type i_2 and stay null until set. RoleId reads 0 when
 * unset.
 */
public class InviteUserBody {

    private String FullName;
    private boolean IsAppUser;
    private String Mobile;
    private int RoleId;
    private i_2 FeatureGroupIds;
    private i_2 VehicleIds;

    public String getFullName() {
        return FullName;
    }

    public String getMobile() {
        return Mobile;
    }

    public i_2 getVehicleIds() {
        return VehicleIds;
    }

    public boolean isAppUser() {
        return IsAppUser;
    }

    public void setAppUser(boolean appUser) {
        IsAppUser = appUser;
    }

    /**
     * FeatureGroupIds has a setter but no getter.
     */
    public void setFeatureGroupIds(i_2 featureGroupIds) {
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

    public void setVehicleIds(i_2 vehicleIds) {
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
