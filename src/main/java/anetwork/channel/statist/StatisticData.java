/*
 * Carries the measures of one request as public fields that callers fill in directly. Only host
 * and the SSL flag come from the request settings.
 */
package anetwork.channel.statist;

import anetwork.channel.entity.RequestConfig;

import java.io.Serializable;

/**
 * The measures of one request, filled in by {@link Statistics}; times in milliseconds, sizes in
 * bytes.
 */
public class StatisticData implements Serializable {
    public String host;
    public boolean isSSL;
    public String ip_port;
    public String api_v;
    public int resultCode;
    public boolean isRequestSuccess;
    /**
     * Starts as an empty string rather than null, so it can be read without a null check.
     */
    public String timeoutType = "";
    public long dnsTime;
    public long tcpConnTime;
    public long tcpLinkDate;
    public long spdyWaitTime;
    public long postBodyTime;
    public long serverRT;
    public long rtt;
    public long netTime;
    public long firstDataTime;
    public long recDataTime;
    public long receiveDataTime;
    public long dataSpeed;
    public long sendSize;
    public long totalSize;
    public long responseBodySize;
    public long oneWayTime_ANet;
    public long oneWayTime_AEngine;
    public long oneWayTime_Jni;

    public StatisticData() {
    }

    public StatisticData(RequestConfig config) {
        // A null config leaves host null and isSSL false.
        if (config != null) {
            host = config.getHost2();
            isSSL = config.isHttps();
        }
    }

    @Override
    public String toString() {
        // Prints only the host, result code, success flag, engine one-way time and total size; the
        // other measures are left out.
        return "StatisticData[host=" + host + ", resultCode=" + resultCode + ", success=" + isRequestSuccess
                + ", oneWayTime=" + oneWayTime_AEngine + ", totalSize=" + totalSize + "]";
    }
}
