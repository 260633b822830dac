/*
 * Holds only the vehicle id, which is fixed when the body is built.
 */
package com.brimebex.connectedcar.service.body;

/**
 * Body of the call that starts a remote inspection of one vehicle.
 */
public class StartInspectionBody {
    private int VehicleId;

    public StartInspectionBody(int vehicleId) {
        this.VehicleId = vehicleId;
    }
}
