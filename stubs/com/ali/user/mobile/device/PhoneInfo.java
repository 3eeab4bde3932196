// Stand-in for the login SDK's phone info (this version's package); the same as
// com.ali.user.mobile.info.PhoneInfo.
package com.ali.user.mobile.device;

public class PhoneInfo extends com.ali.user.mobile.info.PhoneInfo {
    private PhoneInfo() {
    }
}
