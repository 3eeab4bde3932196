package com.taobao.android.remoteobject.mtop;

/**
 * The gateway environments and the address of each.
 */
public enum MtopEnv {
    Release("http://mtop-release.example/rest/api3.do"),
    PreRelease("http://mtop-prerelease.example/rest/api3.do"),
    Daily("http://mtop-daily.example/rest/api3.do");

    private String host;

    private MtopEnv(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
