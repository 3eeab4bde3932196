/*
 * Returns the device's last known position to page script without requesting a new fix.
 */
package android.taobao.windvane.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WindVaneCallJS;
import android.taobao.windvane.webview.WindVaneInterface;

/**
 * 
 * 处理定位信息的WindVane API
 * 
 *
 */
public class WVLocation {

	private Context mContext = null;

	public WVLocation(Context context) {
		mContext = context;
	}

	/**
	 * 处理getLocation事件
	 * 
	 * @param wvContext
	 *            WindVane回调
	 * @param postParamStr
	 *            空
	 */
	@WindVaneInterface
	public void getLocation(Object wvContext, String postParamStr) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// GPS is tried first, and the network provider only when GPS has no cached fix. An
			// exception from either, such as a missing location permission, is caught and leaves
			// location null, which gives FAIL.
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (Exception e) {
			TaoLog.e("getLocation", e.getMessage());
		}

		ApiResult result = new ApiResult();
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();

			result.setRet("SUCCESS");
			// Coordinates become decimal strings. For example, latitude 30.25 and longitude 120.5
			// produce {"ret":"SUCCESS","lat":"30.25","lon":"120.5"}, with keys in some order.
			result.addData("lat", "" + lat);
			result.addData("lon", "" + lng);
			WindVaneCallJS.methodResultSuccessCall(wvContext, result.toJson());
		} else {
			result.setRet("FAIL");
			WindVaneCallJS.methodResultFailureCall(wvContext, result.toJson());
		}
	}
}
