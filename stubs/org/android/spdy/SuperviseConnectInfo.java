package org.android.spdy;

/** How a connection was set up: connect and handshake times, in milliseconds. */
public class SuperviseConnectInfo {

    public int connectTime;
    public int handshakeTime;
    public int sessionTicketReused;
}
