// Stand-in for the AMap 2D map SDK: a rectangle on the map.
package com.amap.api.maps2d.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
