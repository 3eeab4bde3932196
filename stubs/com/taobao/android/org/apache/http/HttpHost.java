package com.taobao.android.org.apache.http;

/** Repackaged Apache HttpComponents type: a host, port and scheme; toHost() gives the served one. */
public final class HttpHost {

    private final String hostName;
    private final int port;
    private final String schemeName;

    /**
     * Unlike Apache's HttpHost, the scheme keeps its case here and there is no equals or hashCode.
     */
    public HttpHost(String hostName, int port, String schemeName) {
        this.hostName = hostName;
        this.port = port;
        this.schemeName = schemeName == null ? "http" : schemeName;
    }

    public HttpHost(String hostName, int port) {
        this(hostName, port, null);
    }

    public HttpHost(String hostName) {
        this(hostName, -1, null);
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public org.apache.http.HttpHost toHost() {
        return new org.apache.http.HttpHost(hostName, port, schemeName);
    }

    public String toURI() {
        return toHost().toURI();
    }

    @Override
    public String toString() {
        return toURI();
    }
}
