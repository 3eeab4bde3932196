// Stand-in for the login SDK's network info (this version's package); the same as
// com.ali.user.mobile.info.NetworkInfoUtil.
package com.ali.user.mobile.device;

public class NetworkInfoUtil extends com.ali.user.mobile.info.NetworkInfoUtil {
    private NetworkInfoUtil() {
    }
}
