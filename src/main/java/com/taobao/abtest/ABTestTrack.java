/*
 * Reports exposure of buckets chosen by ABTestRunner. With an Activity, it collects
 * btsName-to-bucketName pairs per activity and sends the whole set as one "_abt" string for that
 * scene each time. Separately, it sends a per-item record at most once a day for each group,
 * btsName and bucket. This uses a stored "bucket:millis" marker that is written after sending.
 */
package com.taobao.abtest;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.taobao.abtest.model.ABTestDataItem;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

class ABTestTrack {
	/**
	 * Activities are held weakly, so an entry goes away once its activity is no longer reachable.
	 */
	private static WeakHashMap<Activity, HashMap<String, String>> sceneArgs = new WeakHashMap<Activity, HashMap<String, String>>();

	public static void track(Activity scene, ABTestDataItem item) {
		if (scene != null) {
			if (ABTestTrack.sceneArgs.get(scene) == null) {
				ABTestTrack.sceneArgs.put(scene, new HashMap<String, String>());
			}
			HashMap<String, String> utArgs = ABTestTrack.sceneArgs.get(scene);
			// A later bucket for the same btsName replaces the earlier one.
			utArgs.put(item.btsName, item.bucketName);

			sendSceneTrack(scene, utArgs);
		}

		trackItem(item);
	}

	private static void sendSceneTrack(Activity scene, HashMap<String, String> utArgs) {
		if (utArgs != null && !utArgs.isEmpty()) {
			if (scene == null) return;

			StringBuilder buffer = new StringBuilder();
			// Example: {t1:a, t2:b} gives "t1:a;t2:b;"; the pair order follows HashMap iteration.
			for (Map.Entry<String, String> entry : utArgs.entrySet()) {
				String k = entry.getKey();
				String v = entry.getValue();

				if (k != null) {
					buffer.append(k);
				}
				if (v != null) {
					buffer.append(":").append(v);
				}
				buffer.append(";");
			}

			Properties properties = new Properties();
			properties.put("_abt", buffer.toString());

			/**
			 * 统计效果
			 */
			TBS.c.a(scene, properties);
			Log.i("ABTest", "user track 2001 _abt=" + buffer.toString());
		}
	}

	private static void trackItem(ABTestDataItem item) {
		// Example: btsName "t1" with a null bucket gives "t1;".
		if (shouldTrack(item.group, item.btsName, item.bucketName)) {
			/**
			 * 统计访问
			 */
			StringBuilder buffer = new StringBuilder();
			if (item.btsName != null) {
				buffer.append(item.btsName);
			}
			if (item.bucketName != null) {
				buffer.append(":").append(item.bucketName);
			}
			buffer.append(";");

			TBS.d.a(66101, null, null, null, new String[]{"_abt=" + buffer.toString()});
			saveLogTrack(item.group, item.btsName, item.bucketName);
			Log.i("ABTest", "user track 66101 _abt=" + buffer.toString());
		}
	}

	/**
	 * track控制
	 *
	 * @param group
	 * @param btsName
	 * @param bucketName
	 * @return true 需要发送
	 */
	private static boolean shouldTrack(String group, String btsName, String bucketName) {
		// With no marker the record is sent. While storage is not ready, nothing is sent and
		// nothing is saved.
		boolean result = true;
		if (!ABTestInitializer.ensureCacheInited()) {
			return false;
		}
		// The parts are joined without a separator, so "ab"+"c" and "a"+"bc" share one key.
		String cacheKey = group + btsName;
		byte[] data = com.taobao.nbcache.c.a("ABTestLogTrack", cacheKey);
		if (data != null && data.length > 0) {
			String logTrack = new String(data);
			if (!TextUtils.isEmpty(logTrack)) {
				String[] loggedBucket = logTrack.split(":");
				// A marker without a second part sends only when the current bucket is non-empty.
				if (loggedBucket.length < 2) {
					result = !TextUtils.isEmpty(bucketName);
				} else {
					try {
						// Sends when the bucket changed or the stored time is not today. If
						// parsing the time fails, result stays true.
						result = !TextUtils.equals(loggedBucket[0], bucketName) || !DateUtils.isToday(Long.valueOf(loggedBucket[1]));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	private static void saveLogTrack(String group, String btsName, String bucketName) {
		if (!ABTestInitializer.ensureCacheInited()) {
			return;
		}
		String cacheKey = group + btsName;
		// Example: bucket "a" gives "a:" plus the current millis, and an empty bucket gives ":"
		// plus the millis. getBytes and new String both use the default charset.
		String value = (TextUtils.isEmpty(bucketName) ? "" : bucketName) + ":" + String.valueOf(System.currentTimeMillis());

		byte[] data = value.getBytes();
		com.taobao.nbcache.c.a("ABTestLogTrack", cacheKey, data, true, -1);
	}
}
