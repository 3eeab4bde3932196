// Stand-in for the AMap 2D map SDK: the map's controls (kept; no controls are drawn).
package com.amap.api.maps2d;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;
    private boolean allGesturesEnabled = true;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setAllGesturesEnabled(boolean enabled) { allGesturesEnabled = enabled; }
    public boolean isAllGesturesEnabled() { return allGesturesEnabled; }
    public void setLogoPosition(int position) { logoPosition = position; }
    public int getLogoPosition() { return logoPosition; }
}
