/*
 * Base activity that asks the AMap client for one location fix as soon as it is created and hands
 * the result to subclasses through onLocationGpsSucceed. A valid fix is resolved to a Division
 * with GPSUtil and published, and then location is stopped. A failed fix falls back to coordinates
 * the application info already holds. The client is released in onDestroy.
 */
package com.taobao.fleamarket.location.site;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;

public class LocationNetworkActivity extends BaseFragmentActivity implements AMapLocationListener {

    /**
     * 高德 网络定位
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * 高德定位返回信息
     */
    private AMapLocation aMapLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestLocationUpdates();
    }

    public void requestLocationUpdates() {
        //高德网络定位初始化
        if (locationClient == null || locationOption == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationOption = new AMapLocationClientOption();
            //设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a single fix with address fields, which GPSUtil needs for the name lookup.
            // Mock locations are accepted only in debug environments.
            locationOption.setOnceLocation(true);
            locationOption.setNeedAddress(true);
            locationOption.setInterval(2000);
            //高德定位模拟
            if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                locationOption.setMockEnable(true);
            } else {
                locationOption.setMockEnable(false);
            }

        }
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 定位成功取得经纬度,在需要定位的子类实现完成后续定位动作
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public void onLocationGpsSucceed(Double lat, Double lon) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        locationClient = null;
        locationOption = null;
    }

    /**
     * 高德定位关闭
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位
        }
    }

    /**
     * 高德定位回调
     *
     * @param amapLocation amapLocation
     */
    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        // A fix counts as valid only with error code 0 and non-zero latitude and longitude. If it
        // cannot be resolved to a Division, neither the hook nor stopLocation runs in this branch.
        if (amapLocation != null && amapLocation.getLatitude() != 0 && amapLocation.getLongitude() != 0 && amapLocation.getErrorCode() == 0) {
            //高德
            aMapLocation = amapLocation;
            ApplicationUtil.getFishApplicationInfo().setaMapLocation(aMapLocation);
            Division division = GPSUtil.getDivision(getBaseContext(), amapLocation);
            if (division != null) {
                GPSUtil.updateGPSInfo(division);
                onLocationGpsSucceed(division.lat, division.lon);
                stopLocation();
            }
        } else {
            //高德定位失败
            if (ApplicationUtil.getFishApplicationInfo().getLat() != null && ApplicationUtil.getFishApplicationInfo().getLon() != null) {
                onLocationGpsSucceed(ApplicationUtil.getFishApplicationInfo().getLat(), ApplicationUtil.getFishApplicationInfo().getLon());
            }
        }
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    /**
     * Null until a valid fix has arrived.
     */
    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }

}
