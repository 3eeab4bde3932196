/*
 * Keeps three maps keyed by the name pages call: the plugin class, whether one instance is shared,
 * and that shared instance once made. createPlugin builds a new instance per call, except for a
 * shared name, whose first instance is cached and returned afterwards. Every method that reads or
 * changes the maps is synchronized on the class.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.HashMap;
import java.util.Map;

/** The plugins that pages may call, by the names they call them. */
public class WVPluginManager {

    private static final Map<String, Class<? extends WVApiPlugin>> plugins = new HashMap<String, Class<? extends WVApiPlugin>>();
    private static final Map<String, WVApiPlugin> singletons = new HashMap<String, WVApiPlugin>();
    private static final Map<String, Boolean> shared = new HashMap<String, Boolean>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> clazz) {
        registerPlugin(name, clazz, false);
    }

    /** With {@code single}, one instance serves every page. */
    public static synchronized void registerPlugin(String name, Class<? extends WVApiPlugin> clazz, boolean single) {
        if (name == null || clazz == null) {
            return;
        }
        plugins.put(name, clazz);
        shared.put(name, single);
        // Re-registering drops any cached instance, so the next call builds one of the new class.
        singletons.remove(name);
    }

    public static synchronized void unregisterPlugin(String name) {
        plugins.remove(name);
        shared.remove(name);
        singletons.remove(name);
    }

    /** A ready plugin for the name, or null when none is registered or it can't be made. */
    public static synchronized WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> clazz = plugins.get(name);
        if (clazz == null) {
            return null;
        }
        // A shared plugin keeps the context and web view of the call that first made it.
        if (Boolean.TRUE.equals(shared.get(name)) && singletons.containsKey(name)) {
            return singletons.get(name);
        }
        try {
            // This needs an accessible no-argument constructor. Any failure returns null, which
            // the bridge reports to the page as HY_NO_HANDLER.
            WVApiPlugin plugin = clazz.newInstance();
            plugin.initialize(context, webView);
            if (Boolean.TRUE.equals(shared.get(name))) {
                singletons.put(name, plugin);
            }
            return plugin;
        } catch (Exception e) {
            TaoLog.e("WVPluginManager", "create plugin " + name + " failed: " + e);
            return null;
        }
    }
}
