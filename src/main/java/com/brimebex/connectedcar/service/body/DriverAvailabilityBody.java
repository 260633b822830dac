/*
 * Carries one availability flag, settable but with no getter.
 */
package com.brimebex.connectedcar.service.body;

public class DriverAvailabilityBody {

    private boolean availability;

    public void setAvailability(boolean availability) {
        this.availability = availability;
    }
}
