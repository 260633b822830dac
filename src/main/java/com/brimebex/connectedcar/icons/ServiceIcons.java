/*
 * Resolves a maintenance event type code to display text from configuration, and to one of two
 * parallel drawable sets: one for list icons and one for map markers. Both drawable lookups
 * recognise the same five codes and fall back to the same maintenance drawable.
 */
package com.brimebex.connectedcar.icons;

import com.brimebex.connectedcar.ConnectedCar;
import com.brimebex.connectedcar.R;
import com.brimebex.connectedcar.config.ConfigurationReader;

public class ServiceIcons {


    public static String getLocalizedString(int iconType) {
        // The lookup key is the code's decimal string. For example, 1032 reads the "1032" entry,
        // with the application instance as context.
        String resource = ConfigurationReader.getMaintenanceEvent(String.valueOf(iconType), ConnectedCar.getInstance());
        return resource;
    }

    /**
     * Codes 1031 to 1034 and 1038 get their own icon. Gaps such as 1035 to 1037, and any other
     * code, get the generic maintenance icon.
     */
    public static int getServiceIconRes(int iconType) {
        int resource;
        switch (iconType) {
            case 1032:
                resource = R.drawable.oi_change;
                break;
            case 1031:
                resource = R.drawable.car_wash;
                break;
            case 1033:
                resource = R.drawable.ic_car_service;
                break;
            case 1034:
                resource = R.drawable.tire_maintenance;
                break;
            case 1038:
                resource = R.drawable.ic_change_battery;
                break;
            default:
                resource = R.drawable.maintenance;
                break;
        }
        return resource;
    }

    /**
     * Uses the same codes as getServiceIconRes but returns marker drawables. Keep the two switches
     * in step when adding a code.
     */
    public static int getServiceMarkerRes(int iconType) {
        int resource;
        switch (iconType) {
            case 1032:
                resource = R.drawable.oil_change;
                break;
            case 1031:
                resource = R.drawable.ic_car_wash;
                break;
            case 1033:
                resource = R.drawable.car_services;
                break;
            case 1034:
                resource = R.drawable.tir_maintenance;
                break;
            case 1038:
                resource = R.drawable.change_battery;
                break;
            default:
                resource = R.drawable.maintenance;
                break;
        }
        return resource;
    }

}
