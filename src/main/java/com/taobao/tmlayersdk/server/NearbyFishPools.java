package com.taobao.tmlayersdk.server;

import java.io.Serializable;

/**
 * A fish pond on the map: its id and name, its center ("lat,lon") and radius (m).
 */
public class NearbyFishPools implements Serializable {
    public Integer id;
    public String poolName;
    public String gpsCenter;
    public long gpsRadius;
}
