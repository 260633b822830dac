/*
 * Single-method callback that hands a DeviceEntity to its implementer.
 */
package com.brimebex.connectedcar.callbacks;

import com.brimebex.connectedcar.entities.DeviceEntity;

public interface DeviceCallback {
    void onDevice(DeviceEntity deviceEntity);
}
