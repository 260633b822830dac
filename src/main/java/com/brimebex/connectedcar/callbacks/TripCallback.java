/*
 * Single-method callback that receives the TripEntity passed to onTripSelected.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.entities.TripEntity;

public interface TripCallback {

    void onTripSelected(TripEntity tripEntity);
}
