/*
 * Callback through which a clicked vehicle is passed to the listener as a VehicleEntity.
 */
package com.brimebex.connectedcar.entities;

public interface DiagnosticEntityClickListener {

    void onVehicleClick(VehicleEntity vehicleEntity);

}
