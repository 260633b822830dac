/*
 * Stand-in for com.google.android.gms.maps.model.Circle (Google Play services maps, not served).
 * A circle that GoogleMap.addCircle put on the map: it keeps its centre, radius in metres and
 * colours and hands them back; remove() takes it off its map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;
    private LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;

    /** Made by GoogleMap.addCircle; owner is the map's list of circles, which remove() leaves. */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }


    public double getRadius() {
        return radius;
    }


    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }



    public void remove() {
        // This only takes the circle out of the owner list, since nothing was drawn. In Play
        // services, the circle leaves the shown map.
        owner.remove(this);
    }
}
