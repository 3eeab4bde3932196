/*
 * Forces a strategy refresh for managed hosts that keep failing. wrapCallback wraps a callback so
 * that each 5xx response records a timestamp in the shared failTimes list, and any other code
 * clears that list. onConnectEvent reacts to connect or auth failures once every strategy in the
 * list is unavailable. Both paths end in notifyHostFailed, which allows at most one refresh per
 * host every suppressMillis. Both maps are shared by every callback this plugin instance wraps,
 * and each is guarded by synchronizing on itself.
 */
package anet.channel.plugin;

import anet.channel.RequestCb;
import anet.channel.entity.EventType;
import anet.channel.strategy.EventTarget;
import anet.channel.strategy.IStrategyList;
import anet.channel.strategy.StrategyManager;
import anet.channel.strategy.StrategyUtils;
import anet.channel.util.ALog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FailOverPlugin extends Plugin {

	private static int maxFailures = 5;
	private static long windowMillis = 60 * 1000;// 1 minute
	private static long suppressMillis = windowMillis;

	List<Long> failTimes = new LinkedList<>();
	HashMap<String, Long> hostLastNotified = new HashMap<>();

	/**
	 * 处理调用结果
	 * 
	 * @param cb 实际的回调
	 * @return RequestCb
	 */
	public RequestCb wrapCallback(RequestCb cb, String host) {

		// Unmanaged hosts and null callbacks are passed through unwrapped, so they never count
		// toward failures.
		if (cb == null || !StrategyUtils.isManagedHost(host)) {
			return cb;
		}
		RequestCb ret = new RequestCb() {

			@Override
			public void onResponseCode(int code, Map<String, List<String>> header) {
				if(ALog.isLoggable(1)){
					ALog.debug("FailOverPlugin hook onResponseCode", null);
				}
				if (code >= 500 && code < 600) {
					synchronized (failTimes) {
						// With maxFailures 5, the first five 5xx responses only fill the list. The
						// sixth removes the oldest: if that one is at most 60 s old, the refresh
						// fires and the list resets. Otherwise the current time is appended,
						// keeping five entries.
						if (failTimes.size() < maxFailures) {
							failTimes.add(System.currentTimeMillis());
						} else {
							long first = failTimes.remove(0);
							long now = System.currentTimeMillis();
							if (now - first <= windowMillis) {
								// Refreshes the host from StrategyUtils.getStrategyHost(), not the
								// wrapped request's host.
								notifyHostFailed(StrategyUtils.getStrategyHost());
								failTimes.clear();
							} else {
								failTimes.add(now);
							}
						}
					}
				} else {
					synchronized (failTimes) {
						failTimes.clear();
					}
				}
				cb.onResponseCode(code, header);
				return;
			}

			@Override
			public void onDataReceive(byte[] data, long len, boolean fin) {
				cb.onDataReceive(data, len, fin);
				return;
			}

			@Override
			public void onException(int errorId, String detail) {
				cb.onException(errorId, detail);
			}

		};

		return ret;
	}

	/**
	 * 连接结果处理
	 * 
	 * @param eventTarget:
	 *            事件
	 * @param eventType：事件的类型
	 */
	public void onConnectEvent(IStrategyList strategyList, EventTarget eventTarget, EventType eventType) {
		if (strategyList != null && (eventType == EventType.CONNECT_FAIL || eventType == EventType.AUTH_FAIL)) {
			if (strategyList.isAllUnavailable()) {
				notifyHostFailed(eventTarget.host);
			}
		}
		return;
	}

	private void notifyHostFailed(String host) {
		long now = System.currentTimeMillis();
		synchronized (hostLastNotified) {
			Long pre = hostLastNotified.get(host);
			// A host seen for the first time, or last notified more than 60 s ago, is refreshed.
			// Otherwise the call is dropped.
			if (pre == null || now - pre > suppressMillis) {
				hostLastNotified.put(host, now);
				StrategyManager.getInstance().forceRefresh(host);
			}
		}
	}
}
