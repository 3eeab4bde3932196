// Stand-in for the AMap 2D map SDK: a circle on the map (kept by the map; nothing is drawn).
package com.amap.api.maps2d.model;

import java.util.List;

public class Circle {
    private final List<Circle> owner;
    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions o, List<Circle> owner) {
        this.owner = owner;
        center = o.center;
        radius = o.radius;
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
