/*
 * Maps integer ride-request status codes to enum constants whose toString returns a localized
 * label. Each label is resolved once, when the enum class initializes, through the app's localized
 * context, so it holds the language that was active at that moment.
 */
package com.brimebex.connectedcar.constants;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;

public enum  RideRequestStatus {

    /**
     * Both pending states share the same pending label, so their toString output is identical.
     */
    DRIVER_CONFIRMATION_PENDING(resolveLabel(R.string.Rde_RdeDh_lbl_pending),1),
    RIDER_CONFIRMATION_PENDING(resolveLabel(R.string.Rde_RdeDh_lbl_pending),2),
    DRIVER_ACCEPTED(resolveLabel(R.string.Rde_Gen_lbl_driver_accepted),3),
    RIDER_ACCEPTED(resolveLabel(R.string.Rde_RdeStu_lbl_rider_accepted),4),
    RIDER_REJECTED(resolveLabel(R.string.Rde_RdeStu_lbl_rider_rejected),5),
    RIDE_COMPLETED(resolveLabel(R.string.Rde_RdeStu_lbl_ride_completed),6),
    RIDE_EXPIRED(resolveLabel(R.string.Rde_RdeStu_lbl_rider_expired),7),
    RIDE_CANCELED(resolveLabel(R.string.Rde_RdeStu_lbl_ride_canceled),8),
    RIDE_REJECTED(resolveLabel(R.string.Rde_RdeStu_lbl_ride_rejected),9);


    private String label;

    /**
     * Every constant calls this during class initialization, so the ConnectedCar singleton must be
     * ready before the enum is first touched.
     */
    private static String resolveLabel(int string){
      return   ConnectedCar.getInstance().createLocalizedContext().getString(string);
    }

    RideRequestStatus(String label, int requestStatus) {
        this.label = label;
    }

    /**
     * Codes 1 to 8 map one-to-one; any other value, including 9, 0 or a negative, yields
     * RIDE_REJECTED.
     */
    public static RideRequestStatus fromCode(int code) {

        switch (code) {

            case 1:
                return DRIVER_CONFIRMATION_PENDING;

            case 2:
                return RIDER_CONFIRMATION_PENDING;

            case 3:
                return DRIVER_ACCEPTED;

            case 4:
                return RIDER_ACCEPTED;

            case 5:
                return RIDER_REJECTED;

            case 6:
                return RIDE_COMPLETED;

            case 7:
                return RIDE_EXPIRED;

            case 8:
                return RIDE_CANCELED;

            default:
                return RIDE_REJECTED;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
