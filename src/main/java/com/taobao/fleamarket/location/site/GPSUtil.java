/*
 * Turns a location fix into an administrative Division and keeps it in the shared application
 * info, with a disk cache as a fallback. A fix goes through getDivision, which looks up the region
 * by name and then by area code. updateGPSInfo then publishes the result to the application info,
 * to the cache under LOCATE_GPS and to the statistics SDK. readCacheGPSInfo restores the cached
 * Division but only fills fields that are still empty, so a newer fix is not replaced. The
 * remaining methods report whether location data exists or a location provider is enabled.
 */
package com.taobao.fleamarket.location.site;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.datamanage.ReadCacheData;
import com.taobao.fleamarket.datamanage.WriteCacheData;
import com.taobao.fleamarket.function.archive.Event;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.ChinaDivisionUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.List;

public class GPSUtil {

    /**
     * Cache key shared by updateGPSInfo, which writes the Division, and readCacheGPSInfo, which
     * reads it back.
     */
    private static final String LOCATE_GPS = "LOCATE_GPS";

    /**
     * 获取地址信息  高德
     *
     * @param context    context
     * @param aMapLocation aMapLocation
     * @return division
     */
    public static Division getDivision(Context context, AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Division division = null;
            try {
                try {
                    // The name lookup runs first, and the area code is tried only when the names
                    // match no single region. Exceptions from either lookup are logged and leave
                    // division null.
                    division = getDivision(context, aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
                    if (division == null && !StringUtil.isEmptyOrNullStr(aMapLocation.getAdCode())) {
                        division = ChinaDivisionUtil.builder(context).queryLocationId(aMapLocation.getAdCode());
                    }
                } catch (Throwable e) {
                    TBSUtil.errorLog("getDivisionByAMap", e);
                }
            } finally {
                // Runs whether or not the lookup threw. A resolved Division gets the fix's
                // coordinates and city code; otherwise the raw coordinates go straight into the
                // application info and an event marked abroad=true is sent with the province and
                // city names.
                if (division != null) {
                    division.lat = aMapLocation.getLatitude();
                    division.lon =  aMapLocation.getLongitude();
                    division.cityCode = aMapLocation.getCityCode();
                } else {
                    ApplicationUtil.getFishApplicationInfo().setLat(aMapLocation.getLatitude());
                    ApplicationUtil.getFishApplicationInfo().setLon(aMapLocation.getLongitude());
                    HashMap<String, String> propetys = new HashMap<>();
                    propetys.put("abroad", "true");
                    // The empty-string prefix turns a null name into the text "null" instead of
                    // failing.
                    propetys.put("province", "" + aMapLocation.getProvince());
                    propetys.put("city", "" + aMapLocation.getCity());
                    TBSUtil.commitEvent(Event.GPS_AND_MAP, propetys);
                }
            }
            return division;
        }
        return null;
    }

    /**
     * Wraps queryDivision so that any lookup error is logged and returned as null.
     */
    public static Division getDivision(Context context, String province, String city, String district) {
        try {
            return queryDivision(context, province, city, district);
        } catch (Throwable e) {
            TBSUtil.errorLog("queryDivision", e);
        }
        return null;
    }

    public static void updateGPSInfo(Division division) {
        try {
            if (division != null) {
                ApplicationUtil.getFishApplicationInfo().setDivision(division);
                // Coordinates are copied only when the Division carries a latitude; a Division
                // without one leaves the stored coordinates as they are.
                if (division.lat != null) {
                    ApplicationUtil.getFishApplicationInfo().setLat(division.lat);
                    ApplicationUtil.getFishApplicationInfo().setLon(division.lon);
                }
                WriteCacheData.instant().saveData(LOCATE_GPS, division);
                TBS.updateGPSInfo(LocationNetworkActivity.class.getName(),division.lon, division.lat);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void readCacheGPSInfo() {
        try {
            ReadCacheData dc = new ReadCacheData() {
                @Override
                public void action(boolean isValid, Object obj) {
                    // Missing or non-Division cache entries are ignored. A cached Division is
                    // applied only if none is set yet, and its coordinates only if no longitude is
                    // stored, so a live fix that arrived first wins.
                    if (isValid && obj instanceof Division) {
                        Division d = (Division) obj;
                        if (ApplicationUtil.getFishApplicationInfo() != null && ApplicationUtil.getFishApplicationInfo().getDivision() == null) {
                            ApplicationUtil.getFishApplicationInfo().setDivision(d);
                            if (ApplicationUtil.getFishApplicationInfo().getLon() == null) {
                                ApplicationUtil.getFishApplicationInfo().setLat(d.lat);
                                ApplicationUtil.getFishApplicationInfo().setLon(d.lon);
                            }
                        }
                    }
                }
            };
            dc.readData(LOCATE_GPS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Narrows from the most specific name outwards: district alone, then city plus district, then
     * province plus city plus district. A result is accepted only when exactly one row matches.
     * For example, a district name shared by three cities gives three rows, so the city is added,
     * and if that leaves one row it is returned. A step with zero rows ends the search with null,
     * and several rows after all three steps also give null.
     */
    private static Division queryDivision(Context context, String province, String city, String district) {
        Division division = null;
        List<Division> summary = ChinaDivisionUtil.builder(context).query(null, null, null, district);
        if (summary != null && summary.size() == 1) {
            division = summary.get(0);
        }

        if (division == null && summary != null && summary.size() > 0) {
            summary = ChinaDivisionUtil.builder(context).query(null, null, city, district);
            if (summary != null && summary.size() == 1) {
                division = summary.get(0);
            }
        }
        if (division == null && summary != null && summary.size() > 0) {
            summary = ChinaDivisionUtil.builder(context).query(null, province, city, district);
            if (summary != null && summary.size() == 1) {
                division = summary.get(0);
            }
        }
        return division;
    }

    /**
     * GPS 地址 天气信息获取情况
     */
    public static void requestLocationTBS() {
        Division division = ApplicationUtil.getFishApplicationInfo().getDivision();
        LocalWeather localWeather = ApplicationUtil.getFishApplicationInfo().getLocalWeather();
        HashMap<String, String> propetys = new HashMap<String, String>();
        // Records only whether a Division and a weather report are present, not their content.
        propetys.put("gps_success", division == null ? "false" : "true");
        propetys.put("weather_success", localWeather == null ? "false" : "true");
        TBSUtil.commitEvent(Event.GPS_AND_MAP, propetys);
    }

    public static boolean isOpen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean flag = gps || network; //gps network 是否开启一个
        return flag;
    }

    public static boolean canBeLocate() {
        Double lat = ApplicationUtil.getFishApplicationInfo().getLat();
        Double lon = ApplicationUtil.getFishApplicationInfo().getLon();
        // Both coordinates must be set; they may come from a resolved Division, from the cache, or
        // from an unresolved fix stored by getDivision.
        return lat != null && lon != null;
    }

}
