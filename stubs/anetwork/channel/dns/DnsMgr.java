package anetwork.channel.dns;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Looks up a host's addresses with the system resolver. */
public final class DnsMgr {

    /** A host and the addresses found for it (empty when the lookup failed). */
    public static class DnsInfo {
        private final String host;
        private final List<String> ips;

        public DnsInfo(String host, List<String> ips) {
            this.host = host;
            this.ips = ips;
        }

        public String getHost() {
            return host;
        }

        public List<String> getIps() {
            return ips;
        }

        /**
         * The IP connection strategy for a connection type. There is no HTTP-DNS server here, so
         * there is none: connections go to the host name, resolved by the system.
         */
        public <T> T getStrategy(Object connType) {
            return null;
        }

        /** The IP strategy for HTTPS; none, as for getStrategy. */
        public <T> T getHttpsStrategy() {
            return null;
        }
    }

    private DnsMgr() {
    }

    public static DnsInfo getDnsInfo(String url) {
        try {
            return getDnsInfo(new URL(url));
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }

    public static DnsInfo getDnsInfo(URL url) {
        if (url == null) {
            return null;
        }
        List<String> ips = new ArrayList<String>();
        try {
            for (InetAddress a : InetAddress.getAllByName(url.getHost())) {
                ips.add(a.getHostAddress());
            }
        } catch (Exception ignored) {
            // unknown host: no addresses
        }
        return new DnsInfo(url.getHost(), ips);
    }
}
