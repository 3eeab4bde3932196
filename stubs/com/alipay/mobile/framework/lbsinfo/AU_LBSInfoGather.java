// Stand-in for the location gatherer: the last position is the one the location setting holds
// (see AMapLocationClient); null when none is set.
package com.alipay.mobile.framework.lbsinfo;

import android.content.Context;

import com.ali.user.mobile.info.AppInfo;
import com.alipay.mobilelbs.common.service.facade.vo.Location;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

public class AU_LBSInfoGather {
    private static final AU_LBSInfoGather INSTANCE = new AU_LBSInfoGather();

    public static AU_LBSInfoGather getInstance() {
        return INSTANCE;
    }

    public Location getLastKnownLBSInfo() {
        Context c = AppInfo.getContext();
        if (c == null) {
            return null;
        }
        AMapLocation a = AMapLocationClient.read(c);
        if (a.getErrorCode() != 0) {
            return null;
        }
        Location l = new Location();
        l.latitude = a.getLatitude();
        l.longitude = a.getLongitude();
        l.accuracy = a.getAccuracy();
        return l;
    }
}
