/*
 * Maps integer trip status codes to enum constants whose toString returns a fixed English label
 * such as Ongoing.
 */
package com.brimebex.connectedcar.constants;

public enum  TripStatus {

    PLANNED("Planned",1),
    CANCELLED("Cancelled",2),
    ON_GOING("Ongoing",3),
    COMPLETED("Completed",4),
    EXPIRED("Expired",5),
    CLOSED("Closed",6);

    private String label;

    TripStatus(String label, int tripStatus) {
        this.label = label;
    }

    /**
     * Codes 1 to 5 map directly; 6 and any unknown code fall through to CLOSED, so they read as
     * Closed.
     */
    public static TripStatus fromCode(int code) {

        switch (code) {

            case 1:
                return PLANNED;

            case 2:
                return CANCELLED;

            case 3:
                return ON_GOING;

            case 4:
                return COMPLETED;

            case 5:
                return EXPIRED;

            default:
                return CLOSED;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
