/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps, not served).
 * A line that GoogleMap.addPolyline put on the map: it keeps its points, colour, width and
 * visibility and hands them back; remove() takes it off its map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;
    private List<LatLng> points;
    private int color;
    private float width;
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline; owner is the map's list of lines, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    /** A copy: changing it does not move the line. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }


    public int getColor() {
        return color;
    }


    public float getWidth() {
        return width;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // This only stores the flag; in Play services, it shows or hides the drawn line.
        this.visible = visible;
    }



    public void remove() {
        owner.remove(this);
    }
}
