/*
 * Resolves hosts through the system DNS as a fallback source of connection strategies.
 * lookupIpStrategies starts a background resolution for any host not yet cached, then waits up to
 * one second on a shared lock that the task notifies when done. The task caches an IPConnStrategy
 * for an IPv4 answer and the emptyStrategy sentinel for any other answer. Lookups turn the
 * sentinel into an empty list. Because a cached sentinel counts as present, such hosts are not
 * resolved again. A thrown exception caches nothing, so the next lookup retries.
 */
package anet.channel.plugin;

import android.os.AsyncTask;

import anet.channel.entity.ConnType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IPConnStrategy;
import anet.channel.strategy.RawConnStrategy;
import anet.channel.strategy.StrategyUtils;
import anet.channel.util.ALog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class LocalDnsPlugin extends Plugin {

	/**
	 * Matches dotted IPv4 such as 10.0.0.1. An IPv6 address such as ::1 fails and falls to the
	 * sentinel.
	 */
	static final Pattern ipPattern = Pattern.compile("^[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}");

	private static final IPConnStrategy emptyStrategy = IPConnStrategy.Factory.create("");

	private final Map<String, IPConnStrategy> resolvedIps = new ConcurrentHashMap<>();
	private final Object lock = new Object();

	public List lookupIpStrategies(final String host) {
		if(ALog.isLoggable(1)){
			ALog.debug("try resolve ip with local dns", null);
		}
		List<IConnStrategy> ret = Collections.EMPTY_LIST;
		if (!resolvedIps.containsKey(host)) {
			try {
				resolveAsync(host);
				synchronized (lock) {
					// Waits at most 1000 ms. A result arriving later is still cached for the next
					// call.
					lock.wait(1000);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		IPConnStrategy strategy = resolvedIps.get(host);
		if (strategy != null && strategy != emptyStrategy) {
			ret = new ArrayList<>();
			ret.add(strategy);
		}
		return ret;
	}

	private void resolveAsync(final String host) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					InetAddress addr = InetAddress.getByName(host);
					String ip = addr.getHostAddress();
					if (isIpv4(ip)) {
						// Managed hosts get a plain IP strategy. Other hosts are pinned to port 80
						// over HTTP.
						if (StrategyUtils.isManagedHost(host)) {
							resolvedIps.put(host, IPConnStrategy.Factory.create(ip));
						} else {
							resolvedIps.put(host, IPConnStrategy.Factory.createWithRawStrategy(ip, RawConnStrategy.Factory.create(80, ConnType.HTTP)));
						}
						if(ALog.isLoggable(1)){
							ALog.debug("resolve ip by local dns", null, "host", host, "ip", ip);
						}
					} else {
						resolvedIps.put(host, emptyStrategy);
					}
				} catch (Exception e) {
					if(ALog.isLoggable(1)){
						ALog.debug("resolve ip by local dns failed", null, "host", host);
					}
				} finally {
					// Notifies in finally so waiters wake on failure as well as success.
					synchronized (lock) {
						lock.notifyAll();
					}
				}
				return null;
			}

		}.execute();
	}

	public static boolean isIpv4(String ip) {
		return ip == null ? false : ipPattern.matcher(ip).matches();
	}
}
