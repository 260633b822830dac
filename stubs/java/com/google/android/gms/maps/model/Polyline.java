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
    private float zIndex;
    private boolean geodesic;
    private boolean visible;
    private Object tag;

    /** Made by GoogleMap.addPolyline; owner is the map's list of lines, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.zIndex = options.zIndex;
        this.geodesic = options.geodesic;
        this.visible = options.visible;
    }

    /** A copy, as a change to the list should not move the line without setPoints. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.remove(this);
    }
}
