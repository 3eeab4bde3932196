package anet.channel.strategy;

/**
 * The shape of a DNS-service answer: for each host its addresses and the ways (aisles) to reach
 * them.
 */
public class StrategyResultParser {

    public static class HttpDnsResponse {
        public DnsInfo[] dnsInfo;
    }

    public static class DnsInfo {
        public String host;
        public String[] ips;
        public Aisles[] aisleses;
    }

    public static class Aisles {
        public int port;
        public String protocol;
        public int cto = RawConnStrategy.DEFAULT_TIMEOUT;
        public int rto = RawConnStrategy.DEFAULT_TIMEOUT;
        public int retry = 1;
        public int heartbeat;
    }
}
