/*
 * Supplies the inside of the map's info windows. For a marker tagged with a DriverEntity it builds
 * a vertical list: the driver's full name and, when the driver has a vehicle, the vehicle's name.
 * For any other marker it returns null, so the map falls back to its default contents.
 */
package com.brimebex.connectedcar.components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimebex.connectedcar.entities.DriverEntity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of a driver marker (a marker whose tag is the DriverEntity): the driver's name and
 * vehicle. Other markers get the map's own window.
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Context context;

    public MapInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's own window frame, and the map then asks getInfoContents
        // for what goes inside it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The instanceof check also rejects a marker with a null tag.
        if (!(marker.getTag() instanceof DriverEntity)) {
            return null;
        }
        DriverEntity driver = (DriverEntity) marker.getTag();
        // A new layout is built on every call, so it shows the driver data the tag holds at that
        // moment.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        name.setText(driver.getFullName(context));
        layout.addView(name);
        // The vehicle line is added only when the driver has a vehicle; otherwise the window shows
        // just the name.
        if (driver.getVehicle() != null) {
            TextView vehicle = new TextView(context);
            vehicle.setText(driver.getVehicle().getName(context));
            layout.addView(vehicle);
        }
        return layout;
    }
}
