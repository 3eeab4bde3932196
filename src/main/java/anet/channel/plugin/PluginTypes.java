/*
 * Keys for PluginManager lookups, plus the registry of plugin classes it instantiates.
 */
package anet.channel.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量定义
 */
public class PluginTypes {

	public static final String LOCAL_DNS = "LocalDns";
	public static final String FAIL_OVER = "Failover";
	public static final String MOCK = "Mock";

	static final Map<String, Class<? extends Plugin>> PLUGIN_CLASSES = new HashMap<>();

	static {
		PLUGIN_CLASSES.put(FAIL_OVER, FailOverPlugin.class);
		PLUGIN_CLASSES.put(LOCAL_DNS, LocalDnsPlugin.class);
	}
}
