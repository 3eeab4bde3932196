/*
 * Exposes the package-private VERSION constant through getVersion.
 */
package com.selrovel.protocol.version;

public class VersionInfo {

    static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
