/*
 * Plugin that serves fake connection strategies from an in-memory host map. call reads an operator
 * from params[0], matched case-insensitively: "mockUpdate" rebuilds the map from an HTTP DNS
 * response in params[1], and "query" looks up the host in params[1]. Both paths synchronize on the
 * map, so a query never sees a rebuild halfway through.
 */
package anet.channel.plugin;

import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IPConnStrategy;
import anet.channel.strategy.StrategyResultParser;
import anet.channel.strategy.StrategyUtils;
import anet.channel.util.ALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MockStrategyPlugin extends BasePlugin {
    private final Map<String, List<IConnStrategy>> mockStrategyMap = new HashMap<>();

    public MockStrategyPlugin() {
    }

    @Override
    public Object call(Object... params) {
        // params[0] must be a String and params[1] the matching type, or the casts throw; other
        // operators return null.
        String operator = (String) params[0];
        if ("mockUpdate".equalsIgnoreCase(operator)) {
            mockUpdate((StrategyResultParser.HttpDnsResponse) params[1]);
        } else if ("query".equalsIgnoreCase(operator)) {
            return query((String) params[1]);
        }
        return null;
    }

    private void mockUpdate(StrategyResultParser.HttpDnsResponse httpDnsResponse) {
        try {
            synchronized (this.mockStrategyMap) {
                // The old entries are cleared first, so a failure later in the loop leaves only
                // the hosts built before it.
                mockStrategyMap.clear();
                StrategyResultParser.DnsInfo[] dnsInfos = httpDnsResponse.dnsInfo;
                for (int i = 0; i < dnsInfos.length; i++) {
                    StrategyResultParser.DnsInfo dnsInfo = dnsInfos[i];
                    List<IPConnStrategy> connStrategyList = (List) StrategyUtils.getValueFromMapIfAbsent(
                            this.mockStrategyMap, dnsInfo.host, ArrayList.class);
                    // Builds every ip and aisle pair: 2 ips and 3 aisles give 6 strategies,
                    // grouped by ip.
                    for (int a = 0; a < dnsInfo.ips.length; a++) {
                        for (int b = 0; b < dnsInfo.aisleses.length; b++) {
                            IPConnStrategy connStrategy = IPConnStrategy.Factory.createIpStrategy(dnsInfo.ips[a],
                                    dnsInfo.aisleses[b]);
                            connStrategyList.add(connStrategy);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable, such as a null response or null arrays, is logged and not rethrown.
            ALog.e("mock update failed.", null, t);
        }
    }

    private List<IConnStrategy> query(String host) {
        List<IConnStrategy> ret;
        synchronized (this.mockStrategyMap) {
            ret = (List) this.mockStrategyMap.get(host);
            // A missing ACCS unit host falls back to the entry stored under the ACCS center host.
            if (ret == null && StrategyUtils.isACCSUnitHost(host, null)) {
                ret = (List) this.mockStrategyMap.get(StrategyUtils.getACCSCenterHost());
            }
        }
        if (ret == null) {
            // Callers get an empty list rather than null when no mock entry matches.
            ret = Collections.emptyList();
        }
        if (ALog.isPrintLog(ALog.Level.D)) {
            ALog.d("query mock strategy", null, new Object[0]);
        }
        return ret;
    }
}
