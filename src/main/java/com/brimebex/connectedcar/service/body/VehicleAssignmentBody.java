/*
 * Pairs a user id and a vehicle id with a subscribed flag. DriverService.updateVehicleAssignment
 * sends this object as the body of its PUT.
 */
package com.brimebex.connectedcar.service.body;

public class VehicleAssignmentBody {

    private int UserId;
    private int VehicleId;
    private boolean Subscribed;

    public int getUserId() {
        return UserId;
    }

    public int getVehicleId() {
        return VehicleId;
    }

    public boolean isSubscribed() {
        return Subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        Subscribed = subscribed;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setVehicleId(int vehicleId) {
        VehicleId = vehicleId;
    }

    @Override
    public String toString() {
        // For example, user 3, vehicle 7 and subscribed true print as
        // VehicleAssignmentBody{UserId=3, VehicleId=7, Subscribed=true}.
        return "VehicleAssignmentBody{" +
                "UserId=" + UserId +
                ", VehicleId=" + VehicleId +
                ", Subscribed=" + Subscribed +
                '}';
    }
}
