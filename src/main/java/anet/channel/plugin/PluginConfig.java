/*
 * Static registry mapping plugin names to plugin classes, filled at class load with the Failover
 * and LocalDns plugins; the private constructor prevents instantiation.
 */
package anet.channel.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginConfig {
    public static final String FAIL_OVER = "Failover";
    public static final String LOCAL_DNS = "LocalDns";
    public static final String MOCK = "Mock";

    static final Map<String, Class<? extends BasePlugin>> pluginConfig = new HashMap<>();

    static {
        pluginConfig.put(FAIL_OVER, FailOverPlugin.class);
        pluginConfig.put(LOCAL_DNS, LocalDnsPlugin.class);
    }

    private PluginConfig() {
    }
}
