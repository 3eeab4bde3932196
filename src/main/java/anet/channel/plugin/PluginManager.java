/*
 * A lazy singleton. The first getInstance call initializes the holder class, which builds the
 * manager and creates each registered plugin with its no-argument constructor. A plugin whose
 * creation throws is logged and skipped, so getPlugin returns null for its key.
 */
package anet.channel.plugin;

import anet.channel.util.ALog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {

	private ConcurrentHashMap<String, Plugin> plugins = new ConcurrentHashMap<>();

	private PluginManager() {
	}

	private static class InstanceHolder {
		static PluginManager instance = new PluginManager();

		static {
			instance.instantiatePlugins();
		}
	}

	/**
	 * 实例化Plugins
	 */
	private void instantiatePlugins() {
		for (Map.Entry<String, Class<? extends Plugin>> entry: PluginTypes.PLUGIN_CLASSES.entrySet()) {
			try {
				Plugin plugin = entry.getValue().newInstance();
				plugins.put(entry.getKey(), plugin);
			} catch (Exception e) {
				ALog.error("instantiate plugin failed.", null, e, new Object[0]);
			}

		}
	}

	/**
	 * 通过key获取对象
	 */
	public <T extends Plugin> T getPlugin(String key) {
		// Unchecked cast: asking for the wrong type throws ClassCastException at the caller.
		return (T) plugins.get(key);
	}

	public static PluginManager getInstance() {
		return InstanceHolder.instance;
	}

}
