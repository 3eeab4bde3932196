// Stand-in for the login SDK's resource table: each id is looked up by name in the app's
// resources (0 when the app has no such resource).
package com.ali.user.mobile.resource.base;

import com.ali.user.mobile.common.res.ResourceLookup;

public final class ResourceIds {
    public static final class StringResources {
        public static final int network_error = ResourceLookup.get("string", "network_error");
        public static final int network_error_check_network = ResourceLookup.get("string", "network_error_check_network");
        public static final int network_error_interupted = ResourceLookup.get("string", "network_error_interupted");
        public static final int network_error_ssl_error = ResourceLookup.get("string", "network_error_ssl_error");
        public static final int network_error_wait_retry = ResourceLookup.get("string", "network_error_wait_retry");
        public static final int server_error_wait_retry = ResourceLookup.get("string", "server_error_wait_retry");
    }
}
