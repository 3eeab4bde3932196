// Stand-in for the object storage SDK: client settings (kept; the local store needs none).
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    private int connectionTimeout;
    private int socketTimeout;
    private int maxConcurrentRequest;
    private int maxErrorRetry;

    public void setConnectionTimeout(int ms) { connectionTimeout = ms; }
    public void setSocketTimeout(int ms) { socketTimeout = ms; }
    public void setMaxConcurrentRequest(int n) { maxConcurrentRequest = n; }
    public int getMaxConcurrentRequest() { return maxConcurrentRequest; }
    public void setMaxErrorRetry(int n) { maxErrorRetry = n; }
}
