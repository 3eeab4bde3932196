/*
 * Adapts the device ID contract to a shared device ID service, passing clear and getDeviceID
 * straight through to that service's singleton. The app secret and ttid setters store nothing, so
 * their getters return null whatever was set before.
 */
package android.taobao.agoo.taosdk.imp;

import android.content.Context;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.deviceid.DeviceIDManager;

import java.util.concurrent.Future;

public class DeviceIDManageImp implements IDeviceIDManager {

	private static DeviceIDManageImp sInstance;

	/**
	 * Synchronized, so threads racing on the first call still share one instance.
	 */
	public static synchronized DeviceIDManageImp getInstance() {
		if (null == sInstance) {
			sInstance = new DeviceIDManageImp();
		}
		return sInstance;
	}

	private DeviceIDManageImp() {
	}

	@Override
	public void clear(Context context, String appKey) {
		DeviceIDManager.getInstance().clear(context, appKey);
	}

	@Override
	public Future<String> getDeviceID(Context context, String appKey) {
		return DeviceIDManager.getInstance().getDeviceID(context, appKey);
	}

	@Override
	public void setAppSecret(Context context, String appkey, String appsecret) {

	}

	/**
	 * Returns null even after setAppSecret, because the setter above keeps nothing.
	 */
	@Override
	public String getAppSecret(Context context, String appkey) {
		return null;
	}

	@Override
	public void setAppTtId(Context context, String appkey, String ttid) {

	}

	@Override
	public String getTtId(Context context, String appkey) {
		return null;
	}

}
