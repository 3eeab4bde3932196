/*
 * Serves test strategies and addresses keyed by host. getMockStrategies returns a copy, so callers
 * cannot change the stored list; it returns an empty list for unknown hosts. getMockIp returns
 * null for them.
 */
package anet.channel.plugin;

import anet.channel.strategy.IConnStrategy;
import anet.channel.util.ALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可供测试使用
 */
public class MockPlugin extends Plugin {

	private final Map<String, List<IConnStrategy>> mockStrategies = new ConcurrentHashMap<>();
	private final Map<String, String> mockIpMap = new ConcurrentHashMap<>();

	/**
	 * 获取模拟的Strategy对象
	 */
	public List<IConnStrategy> getMockStrategies(String host) {
		List<IConnStrategy> ret = mockStrategies.get(host);
		if (ret == null) {
			ret = Collections.EMPTY_LIST;
		} else {
			ret = new ArrayList<>(ret);
		}
		if(ALog.isLoggable(1)){
			ALog.debug("query mock strategy", null, "ret", ret);
		}
		return ret;
	}

	/**
	 * 获取模拟的地址
	 */
	public String getMockIp(String host) {
		return mockIpMap.get(host);
	}
}
