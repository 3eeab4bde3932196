package anet.channel.entity;

import anet.channel.strategy.IConnStrategy;

/**
 * What a session connects to: the host, the sequence tag of its logs and the strategy (null for
 * the host's default address).
 */
public class ConnectionInfo {
    public final String host;
    public final String seq;
    public final IConnStrategy strategy;

    public ConnectionInfo(String host, String seq, IConnStrategy strategy) {
        this.host = host;
        this.seq = seq;
        this.strategy = strategy;
    }
}
