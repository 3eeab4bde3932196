/*
 * Gives access to a host's map view, such as the discovery fragment's embedded map.
 */
package com.taobao.fleamarket.ponds;

import com.taobao.tmlayersdk.TMLayerMapView;

public interface MapViewProvider {
    TMLayerMapView getMapView();
}
