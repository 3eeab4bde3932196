/*
 * Pairs an IP with a RawConnStrategy that answers every port, type, timeout, retry and heartbeat
 * getter. Only the availability flag is kept per instance, and the factories decide which raw part
 * is attached.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;

/**
 * A strategy of an IP address; without a raw strategy it is plain HTTP on port 80.
 */
public class IPConnStrategy implements IConnStrategy {
    private final String ip;
    private final RawConnStrategy raw;
    /**
     * Volatile, so a flag set by one thread is seen by readers on others; a new strategy starts
     * out usable.
     */
    private volatile boolean available = true;

    IPConnStrategy(String ip, RawConnStrategy raw) {
        this.ip = ip;
        this.raw = raw;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int getPort() {
        return raw.port;
    }

    @Override
    public ConnType getConnType() {
        return raw.connType;
    }

    @Override
    public int getConnectionTimeout() {
        return raw.cto;
    }

    @Override
    public int getReadTimeout() {
        return raw.rto;
    }

    @Override
    public int getRetryTimes() {
        return raw.retry;
    }

    @Override
    public int getHeartbeat() {
        return raw.heartbeat;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return "{" + ip + ":" + raw.port + " " + raw.connType + "}";
    }

    public static class Factory {
        public static IPConnStrategy create(String ip) {
            // Gives port 80, HTTP, 10000 ms connect and read timeouts, one retry and no heartbeat.
            return new IPConnStrategy(ip, RawConnStrategy.Factory.create(80, ConnType.HTTP));
        }

        public static IPConnStrategy createWithRawStrategy(String ip, RawConnStrategy raw) {
            return new IPConnStrategy(ip, raw);
        }

        public static IPConnStrategy createIpStrategy(String ip, StrategyResultParser.Aisles aisles) {
            // The aisle's protocol is matched to a connection type by name, ignoring case, and
            // falls back to HTTP when nothing matches.
            return new IPConnStrategy(ip, RawConnStrategy.Factory.create(aisles));
        }
    }
}
