package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.entities.VehicleEntity;

/**
 * VehicleViewHolder calls this on a click when isActionModeActive() is false.
 */
public interface VehicleClickListener {
    void onVehicleClick(VehicleEntity vehicle);
}
