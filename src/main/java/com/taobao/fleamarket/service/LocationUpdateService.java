/*
 * Reports the device position and nearby Wi-Fi access points to the backend API named in the
 * annotation. update builds a ParameterDO, then on a global queue at mtopInfo's priority fills the
 * location fields, then the Wi-Fi rows, and sends it. Each filling step swallows any Throwable, so
 * the request still goes out with whatever fields were set.
 */
package com.taobao.fleamarket.service;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.amap.api.location.AMapLocation;
import com.taobao.android.dispatchqueue.DispatchQueues;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.service.framework.MtopConfig;
import com.taobao.fleamarket.service.framework.MtopService;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

@MtopConfig(api = Api.com_taobao_idle_location_update, async = true, needLogin = false)
public class LocationUpdateService extends MtopService<LocationUpdateService.ParameterDO, ResponseParameter> {

	public static LocationUpdateService getInstance() {
		return new LocationUpdateService();
	}

	public static class ParameterDO extends RequestParameter {
		public List<String[]> wifis;

		public String acc;

		public String cityName;

		public String provName;

		public String areaName;

		public String lat;

		public String lon;

		public String areaCode;

	}

	public void update(final AMapLocation aMap) {
		final ParameterDO parameterDO = new ParameterDO();
		Queue queue = DispatchQueues.getGlobalQueue(mtopInfo.priority);
		queue.async(new Runnable() {
			@Override
			public void run() {
				setGPS(parameterDO, aMap);
				searchWifi(parameterDO);
				send(parameterDO);
			}
		});
	}

	/**
	 * Fields are assigned in order, so an exception part-way leaves the earlier ones set and the
	 * later ones null; the values of d(), e(), i() and h() go into provName, cityName, areaName
	 * and areaCode as returned.
	 */
	private void setGPS(ParameterDO parameterDO, AMapLocation aMap) {
		try {
			if (aMap != null) {
				parameterDO.lat = String.valueOf(aMap.getLatitude());
				parameterDO.lon = String.valueOf(aMap.getLongitude());
				parameterDO.acc = String.valueOf(aMap.getAccuracy());
				parameterDO.provName = aMap.d();
				parameterDO.cityName = aMap.e();
				parameterDO.areaName = aMap.i();
				parameterDO.areaCode = aMap.h();
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Rows are built only when the scan returns at least one result, so after an empty scan wifis
	 * stays null even while connected. The connected network comes first, with link speed in the
	 * third slot and "true" last, and each scan result follows with its frequency and "false"; one
	 * connected network plus three results gives four rows.
	 */
	private void searchWifi(ParameterDO parameterDO) {
		try {
			List<ScanResult> wifiList = WifiUtils.getInstance().searchWifiAp(LocationManager.getContext(), false);
			if (wifiList != null && wifiList.size() > 0) {
				List<String[]> wifis = new ArrayList<String[]>();
				WifiInfo wifiInfo = WifiUtils.getInstance().getConnectionInfo();
				if (wifiInfo != null) {
					String ssid = wifiInfo.getSSID();
					String[] wifi1 = new String[] { wifiInfo.getBSSID(), ssid, String.valueOf(wifiInfo.getLinkSpeed()), "true" };
					wifis.add(wifi1);
				}
				for (ScanResult r : wifiList) {
					String[] wifi = new String[] { r.BSSID, r.SSID, String.valueOf(r.frequency), "false" };
					wifis.add(wifi);
				}
				parameterDO.wifis = wifis;
			}
		} catch (Throwable ex) {

		}
	}

	@Override
	protected void process(ResponseParameter mResponseParameter) {
	}

}
