/*
 * Adapts the logging contract to TaoLog: one lazily created instance forwards each level, from
 * debug to warn, with tag and message unchanged.
 */
package android.taobao.agoo.taosdk.imp;

import android.taobao.agoo.i.ILog;
import android.taobao.util.TaoLog;

public class LogImp implements ILog {

	private static LogImp sInstance = null;

	private LogImp() {

	}

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static LogImp getInstance() {
		if (null == sInstance) {
			sInstance = new LogImp();
		}

		return sInstance;
	}

	@Override
	public void Logd(String tag, String msg) {
		TaoLog.Logd(tag, msg);
	}

	@Override
	public void Loge(String tag, String msg) {
		TaoLog.Loge(tag, msg);
	}

	@Override
	public void Logi(String tag, String msg) {
		TaoLog.Logi(tag, msg);
	}

	@Override
	public void Logv(String tag, String msg) {
		TaoLog.Logv(tag, msg);
	}

	@Override
	public void Logw(String tag, String msg) {
		TaoLog.Logw(tag, msg);
	}

}
