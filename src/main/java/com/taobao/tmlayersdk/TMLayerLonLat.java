/*
 * Plain longitude/latitude pair, both starting at zero.
 */
package com.taobao.tmlayersdk;

public class TMLayerLonLat {
    public double dlon;  // 经度
    public double dlat;  // 纬度

    public TMLayerLonLat() {
        dlon = 0;
        dlat = 0;
    }
}
