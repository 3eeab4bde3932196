/*
 * Supplies AB test data items per group. fetchGroup returns stored items only when a fetch was
 * recorded today in shared preferences and bytes exist for the group; otherwise it starts a
 * network request and returns null. On success, the listener groups the response items by group
 * name on a new thread and serializes each group's array under its group key. It then records the
 * fetch time. So the first call of a day returns null, and calls made after that background write
 * can return data.
 */
package com.taobao.abtest;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.taobao.abtest.model.ABTestDataItem;
import com.taobao.abtest.model.ABTestRequest;
import com.taobao.abtest.model.ABTestResponse;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ABTestDataHelper {

	/**
	 * 根据分组名从缓存获取数据
	 * 当天未拉取过或缓存未命中时会触发请求，并返回null
	 *
	 * @param cacheKey 分组名
	 * @return ABTestDataItem[]
	 */
	public static ABTestDataItem[] fetchGroup(String cacheKey) {
		// Called on every fetch, but it only does work until a receiver has been registered.
		ABTestInitializer.registerConfigReceiver();
		// Stored data from an earlier day is ignored, so a stale day always leads to a new
		// request.
		if (isFetchedToday()) {
			ABTestDataItem[] ret = readFromCache(cacheKey);
			if (ret != null) {
				Log.d("ABTest", "fetchGroup ok; group=" + cacheKey);
				return ret;
			}
		}
		// The request is asynchronous, so this call still returns null and ABTestRunner falls back
		// to baseline. Every miss starts its own request, even if one is already in flight.
		requestAll();
		Log.w("ABTest", "fetchGroup fail; group=" + cacheKey);
		return null;
	}

	protected static void requestAll() {
		ABTestRequest request = new ABTestRequest();
		RemoteBusiness remoteBusiness = RemoteBusiness.build(request).registeListener(new ABTestRemoteListener());
		remoteBusiness.startRequest(0, ABTestResponse.class);
		Log.d("ABTest", "start getAll");
	}

	/**
	 * Returns null when setup is not finished (ensureCacheInited only starts it), when no bytes
	 * come back, or on any Throwable, including a failed cast of the deserialized object.
	 */
	private static ABTestDataItem[] readFromCache(String cacheKey) {
		if (!ABTestInitializer.ensureCacheInited()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			byte[] data = com.taobao.nbcache.c.a("ABTest", cacheKey);
			if (data == null) {
				Log.w("ABTest", "readFromCache is null; cacheKey=" + cacheKey);
				return null;
			}
			ois = new ObjectInputStream(new ByteArrayInputStream(data));
			return (ABTestDataItem[]) ois.readObject();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Returns false without storing anything while setup is unfinished. Serialization errors, such
	 * as a non-Serializable item, are caught and also give false.
	 */
	private static boolean writeToCache(String cacheKey, ABTestDataItem[] data) {
		if (!ABTestInitializer.ensureCacheInited()) {
			return false;
		}
		boolean ret = false;
		ObjectOutputStream oos = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(data);
			byte[] bytes = baos.toByteArray();

			ret = com.taobao.nbcache.c.a("ABTest", cacheKey, bytes, true, -1);
			Log.d("ABTest", "writeToCache result=" + ret + ", cacheKey=" + cacheKey);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private static boolean isFetchedToday() {
		SharedPreferences sp = ABTestInitializer.getPreferences();
		long time = sp.getLong("ABTest_FetchTime", 0L);
		// The default 0 means never fetched; isToday(0) is false, so a request follows.
		return DateUtils.isToday(time);
	}

	private static void saveFetchTime() {
		SharedPreferences sp = ABTestInitializer.getPreferences();
		// apply() commits in the background, so a read right after may still see the old time.
		sp.edit().putLong("ABTest_FetchTime", System.currentTimeMillis()).apply();
	}

	static class ABTestRemoteListener implements IRemoteBaseListener {
		@Override
		public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
			Log.d("ABTest", "netWork onSuccess().");

			// The listener is registered for ABTestResponse.class, which is what makes this cast
			// expected to hold.
			if (baseOutDo == null) return;
			if (((ABTestResponse) baseOutDo).getData() != null) {
				final ABTestResponse.ABTestResponseData data = ((ABTestResponse) baseOutDo).getData();
				// Grouping and serialization run on a new thread rather than on the callback's
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, ArrayList<ABTestDataItem>> map = new HashMap<String, ArrayList<ABTestDataItem>>();
						if (data.result != null) {
							for (ABTestDataItem item : data.result) {
								// Items without a group are dropped, because there is no key to
								// store them under.
								if (TextUtils.isEmpty(item.group)) continue;

								// Example: items with groups A, B, A give A:[first, third] and
								// B:[second], which become two writes with the response order
								// kept.
								if (map.containsKey(item.group)) {
									map.get(item.group).add(item);
								} else {
									ArrayList<ABTestDataItem> currentArray = new ArrayList<ABTestDataItem>();
									currentArray.add(item);
									map.put(item.group, currentArray);
								}
							}

							/**
							 * 按group分组存储到缓存
							 */
							for (Map.Entry<String, ArrayList<ABTestDataItem>> entry : map.entrySet()) {
								ABTestDataItem[] data = new ABTestDataItem[entry.getValue().size()];
								writeToCache(entry.getKey(), entry.getValue().toArray(data));
							}
						}
						// Runs after all writes, even when result is null or a write failed, so a
						// reader that sees today's time finds whatever was written. Groups missing
						// from the response keep their older bytes, which are then treated as
						// current.
						saveFetchTime();
					}
				}).start();
			}
		}

		@Override
		public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
			// System errors are only logged like other errors. No fetch time is saved, so the next
			// fetchGroup requests again.
			onError(i, mtopResponse, o);
		}

		@Override
		public void onError(int i, MtopResponse mtopResponse, Object o) {
			Log.d("ABTest", "netWork onError().");
		}
	}
}
