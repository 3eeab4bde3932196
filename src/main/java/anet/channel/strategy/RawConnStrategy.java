/*
 * Immutable connection settings that code outside the package can create only through the factory,
 * either with default values or from a DNS-service aisle.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;

/**
 * The part of a strategy that doesn't name an address: port, connection type, timeouts (ms),
 * retries and heartbeat (ms, 0 for none).
 */
public class RawConnStrategy {
    public static final int DEFAULT_TIMEOUT = 10000;

    public final int port;
    public final ConnType connType;
    public final int cto;
    public final int rto;
    public final int retry;
    public final int heartbeat;

    RawConnStrategy(int port, ConnType connType, int cto, int rto, int retry, int heartbeat) {
        this.port = port;
        this.connType = connType;
        this.cto = cto;
        this.rto = rto;
        this.retry = retry;
        this.heartbeat = heartbeat;
    }

    public static class Factory {
        public static RawConnStrategy create(int port, ConnType connType) {
            // Connect and read timeouts are both 10000 ms, with one retry and a heartbeat of 0.
            return new RawConnStrategy(port, connType, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, 1, 0);
        }

        static RawConnStrategy create(StrategyResultParser.Aisles aisles) {
            // An aisle's fields default to the same timeouts and retry count, so an aisle giving
            // only port and protocol matches the plain factory apart from the type mapping.
            return new RawConnStrategy(aisles.port, StrategyUtils.protocolToConnType(aisles.protocol),
                    aisles.cto, aisles.rto, aisles.retry, aisles.heartbeat);
        }
    }
}
