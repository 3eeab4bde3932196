// Stand-in for the AMap 2D map SDK: a change of where the map looks.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition from) {
        LatLng t = target != null ? target : from.target;
        float z = zoom != null ? zoom : from.zoom;
        if (bounds != null) {
            t = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double span = Math.max(Math.abs(bounds.northeast.latitude - bounds.southwest.latitude),
                    Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));
            // a span of 360 degrees fits at zoom 1; each zoom level halves it
            z = span <= 0 ? from.zoom : (float) Math.max(3, Math.min(19, Math.log(360 / span) / Math.log(2) + 1));
        }
        return new CameraPosition(t, z);
    }
}
