package anet.channel.entity;

/**
 * What happened to a session.
 */
public enum EventType {
    CONNECTING,
    CONNECTED,
    CONNECT_FAIL,
    AUTH_SUCC,
    AUTH_FAIL,
    DATA_TIMEOUT,
    DISCONNECTED,
    HORSE_RIDE
}
