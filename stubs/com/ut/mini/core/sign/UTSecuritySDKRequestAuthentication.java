// Stand-in for the UT analytics SDK: request signing settings; only holds the app key (nothing is signed or sent).
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication {
    private final String appKey;

    public UTSecuritySDKRequestAuthentication(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
