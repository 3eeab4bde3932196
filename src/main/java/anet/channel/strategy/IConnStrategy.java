package anet.channel.strategy;

import anet.channel.entity.ConnType;

/**
 * One way to reach a host: an address, a port, how to connect and its timeouts.
 */
public interface IConnStrategy {

    String getIp();

    int getPort();

    ConnType getConnType();

    int getConnectionTimeout();

    int getReadTimeout();

    int getRetryTimes();

    int getHeartbeat();

    boolean isAvailable();
}
