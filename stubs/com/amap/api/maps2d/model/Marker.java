// Stand-in for the AMap 2D map SDK: a marker on the map (kept by the map; nothing is drawn).
package com.amap.api.maps2d.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private float anchorU;
    private float anchorV;
    private BitmapDescriptor icon;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions o, List<Marker> owner) {
        this.owner = owner;
        position = o.position;
        title = o.title;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        icon = o.icon;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public void setObject(Object object) { this.object = object; }
    public Object getObject() { return object; }
    /**
     * Only a flag: no window is drawn and the map's InfoWindowAdapter is never asked, unlike the
     * SDK.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
