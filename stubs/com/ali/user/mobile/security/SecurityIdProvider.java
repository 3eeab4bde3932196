// Stand-in for the security SDK's id provider: hands on to ClientIdentity.
package com.ali.user.mobile.security;

public class SecurityIdProvider {
    private static final SecurityIdProvider INSTANCE = new SecurityIdProvider();

    public static SecurityIdProvider getInstance() {
        return INSTANCE;
    }

    public String getUmid() {
        return com.ali.user.mobile.info.ClientIdentity.getInstance().getUmid();
    }
}
