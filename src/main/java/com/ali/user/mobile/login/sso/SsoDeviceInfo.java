/*
 * Mutable holder for a ttid and device ID, both initially null.
 */
package com.ali.user.mobile.login.sso;

public class SsoDeviceInfo {
    public String ttid;
    public String deviceId;
}
