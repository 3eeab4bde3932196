// Stand-in for the login SDK's address table: the gateway's host name and the address to use for
// it; the gateway setting (AppConfig) already names this machine, so both are its host.
package com.ali.user.mobile.app.config;

import java.net.URI;

public class LoginDNS {
    public static String getCurrentEnvDomain() {
        return host();
    }

    public static String getCurrentEnvIp() {
        return host();
    }

    private static String host() {
        String h = URI.create(AppConfig.getGateway()).getHost();
        return h == null ? "" : h;
    }
}
