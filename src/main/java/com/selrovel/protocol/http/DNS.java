package com.selrovel.protocol.http;

/**
 * Resolver an Extension may give for the HTTP lookups of the schedule engine.
 */
public interface DNS {

    /**
     * The address to use for host, or null to use the system's.
     */
    String lookup(String host);

    /**
     * Told when a request to ip, looked up for host, timed out.
     */
    void requestTimeout(String host, String ip);
}
