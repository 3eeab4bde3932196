package anet.channel.strategy;

import anet.channel.entity.ConnType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Host rules of the strategies: managed hosts are those whose strategies the strategy host
 * hands out (added with {@link #addManagedHost}); excluded hosts are left out of the statistics.
 */
public class StrategyUtils {
    private static final String STRATEGY_HOST = "amdc.example";
    private static final String ACCS_CENTER_HOST = "accs.example";
    private static final Set<String> MANAGED_HOSTS = new CopyOnWriteArraySet<String>();

    public static String getStrategyHost() {
        return STRATEGY_HOST;
    }

    public static String getACCSCenterHost() {
        return ACCS_CENTER_HOST;
    }

    public static void addManagedHost(String host) {
        MANAGED_HOSTS.add(host);
    }

    public static boolean isManagedHost(String host) {
        return host != null && (MANAGED_HOSTS.contains(host) || isACCSUnitHost(host, null) || ACCS_CENTER_HOST.equals(host));
    }

    /** The strategy host itself is kept out of the statistics. */
    public static boolean isExcludedHost(String host) {
        return host == null || STRATEGY_HOST.equals(host);
    }

    /** A unit host of ACCS is a sub-domain of the center host (of the given unit when one is named). */
    public static boolean isACCSUnitHost(String host, String unit) {
        if (host == null || !host.endsWith("." + ACCS_CENTER_HOST)) {
            return false;
        }
        return unit == null || host.startsWith(unit + ".");
    }

    /** The map's value of the key; a new instance of the class is put in first when there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object getValueFromMapIfAbsent(Map map, Object key, Class valueClass) {
        Object value = map.get(key);
        if (value == null) {
            try {
                value = valueClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            map.put(key, value);
        }
        return value;
    }

    public static String connTypeToProtocol(ConnType connType) {
        return connType == null ? null : connType.name().toLowerCase();
    }

    static ConnType protocolToConnType(String protocol) {
        if (protocol != null) {
            for (ConnType type : ConnType.values()) {
                if (type.name().equalsIgnoreCase(protocol)) {
                    return type;
                }
            }
        }
        return ConnType.HTTP;
    }
}
