package com.taobao.tmlayersdk;

/**
 *      一些扩展的类 用户处理 Markers_additional 数据.
 */

public class TMMarkerAdditional {
    /**
     * A plain mutable holder. Nothing here checks the coordinate ranges or the radius.
     */
    public double lon;
    public double lat;
    public long poiID;
    public long poiRadius;
}
