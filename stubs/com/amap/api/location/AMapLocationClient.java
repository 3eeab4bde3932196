// Stand-in for the AMap location SDK: no positioning service is reached. The location comes from a
// setting, the shared preferences file "amap_location" (keys lat, lon, accuracy, province, city,
// district, road, cityCode, adCode, address; lat and lon as strings). Without lat and lon the fix
// carries error code 12 (no location).
package com.amap.api.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String PREFS = "amap_location";
    public static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(read(context));
            }
            if (started && !option.isOnceLocation()) {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            } else {
                started = false;
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The location that the setting holds. */
    public static AMapLocation read(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AMapLocation loc = new AMapLocation("setting");
        String lat = sp.getString("lat", null);
        String lon = sp.getString("lon", null);
        try {
            if (lat == null || lon == null) {
                throw new NumberFormatException("no location set");
            }
            loc.setLatitude(Double.parseDouble(lat));
            loc.setLongitude(Double.parseDouble(lon));
            loc.setAccuracy(Float.parseFloat(sp.getString("accuracy", "30")));
        } catch (NumberFormatException e) {
            loc.setErrorCode(ERROR_NO_LOCATION);
            return loc;
        }
        loc.setTime(System.currentTimeMillis());
        // Address fields are filled from the setting even when isNeedAddress is false; the SDK
        // leaves them out in that case.
        loc.setProvince(sp.getString("province", null));
        loc.setCity(sp.getString("city", null));
        loc.setDistrict(sp.getString("district", null));
        loc.setRoad(sp.getString("road", null));
        loc.setCityCode(sp.getString("cityCode", null));
        loc.setAdCode(sp.getString("adCode", null));
        loc.setAddress(sp.getString("address", null));
        return loc;
    }
}
