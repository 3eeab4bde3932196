/*
 * Records push connection timing with the statistics library, tagged with a coarse network label.
 * Both log overloads compute the milliseconds elapsed since the given start time and commit one
 * event under the push page and connect event id; the second overload also carries a server code.
 */
package android.taobao.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.taobao.statistic.TBS;

final class LogHelper {

	/**
	 * Returns "wifi", the lower-cased mobile subtype name such as "lte", or "unknownNetwork" when
	 * there is no connectivity service, no active network, no connection in progress, or any other
	 * network type.
	 */
	static String getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return "unknownNetwork";
		}
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return "unknownNetwork";
		}
		int type = activeNetInfo.getType();
		boolean connected = activeNetInfo.isConnectedOrConnecting();
		if (connected) {
			if (type == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				return activeNetInfo.getSubtypeName().toLowerCase();
			}
		}
		return "unknownNetwork";
	}

	/** 记录连接***/
	static void log(Context context, String handleMethod, long time) {
		final String network = getNetworkType(context);
		// The interval is measured at commit time: a start of 1000 and a current time of 1250 give
		// "250ms".
		TBS.Ext.commitEvent(MsgCenter.PUSH_EVENT_PAGE,
				MsgCenter.PUSH_CONNECT_EVENT_ID, handleMethod, network,
				"starTime:[" + time + "]" + "-- connect interval ->"
						+ (System.currentTimeMillis() - time) + "ms");
	}
	
	static void log(Context context, String handleMethod, String nginxCode,
			long time) {
		final String network = getNetworkType(context);
		TBS.Ext.commitEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_CONNECT_EVENT_ID, handleMethod,
				nginxCode, network,
				"startTime:[" + time + "]" + "-- connect interval ->"
						+ (System.currentTimeMillis() - time) + "ms");
	}
}
