/*
 * Plain mutable record of one connection: the host name, the resolved ip, the port and the
 * connection type, all public fields that may change after construction.
 */
package anet.channel.strategy;

import anet.channel.entity.ConnType;

/**
 * The connection an event is about.
 */
public class EventTarget {
    public String host;
    public String ip;
    public int port;
    public ConnType connType;

    public EventTarget(String host, String ip, int port, ConnType connType) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        this.connType = connType;
    }
}
