/*
 * Singleton that extracts a url's host and asks the local DNS plugin, looked up afresh on every
 * call, for that host's IP strategies.
 */
package anet.channel.strategy;

import anet.channel.plugin.LocalDnsPlugin;
import anet.channel.plugin.PluginManager;
import anet.channel.plugin.PluginTypes;

import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The strategies of a url's host, from the local DNS plugin; empty when the host can't be
 * resolved.
 */
public class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public List<IConnStrategy> getConnStrategyList(String url) {
        String host;
        try {
            // A malformed url throws here and is then treated like a url without a host, such as a
            // relative path.
            host = URI.create(url).getHost();
        } catch (Exception e) {
            host = null;
        }
        LocalDnsPlugin plugin = PluginManager.getInstance().getPlugin(PluginTypes.LOCAL_DNS);
        if (host == null || plugin == null) {
            // The empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        return plugin.lookupIpStrategies(host);
    }
}
