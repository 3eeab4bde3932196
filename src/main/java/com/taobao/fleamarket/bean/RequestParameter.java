/*
 * Base request parameter that fills gps from the cached location when it is constructed.
 */
package com.taobao.fleamarket.bean;

import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.util.ApplicationUtil;

public class RequestParameter {
	private String gps = null;
	
	public RequestParameter() {
		if (gps == null) {
			FleamarketContextCache app = ApplicationUtil.getFleamarketContextCache();
			
			if (null != app && null != app.getLat() && null != app.getLon()) {
				// Joins latitude, then longitude: 30.27 and 120.15 give "30.27,120.15". If either
				// is missing, gps stays null until setGps.
				gps = app.getLat() + "," + app.getLon();
			}
		}
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getGps() {
		return gps;
	}
}
