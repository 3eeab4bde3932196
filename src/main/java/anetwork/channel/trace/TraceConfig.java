/*
 * Holds process-wide tracing switches and two host sets behind a lazily created singleton; the
 * switches start false and the sets start empty. Host lookups lower-case the given host before
 * checking membership.
 */
package anetwork.channel.trace;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.common.util.StringUtils;

public class TraceConfig {

    private static volatile TraceConfig instance = null;
    private static boolean enabled = false;
    private static boolean dumpEnabled = false;
    private static Set<String> bypassHosts = new HashSet<String>();
    private static Set<String> traceHosts = new HashSet<String>();

    private TraceConfig() {
    }

    /**
     * Double-checked locking on the class; the volatile instance field makes the published object
     * visible to other threads.
     */
    public static TraceConfig getInstance() {
        if (instance == null) {
            synchronized (TraceConfig.class) {
                if (instance == null) {
                    instance = new TraceConfig();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDumpEnabled() {
        return dumpEnabled;
    }

    /**
     * Returns false for a blank host or an empty set; entries must be stored lower-case to ever
     * match.
     */
    public boolean isTraceHost(String host) {
        boolean isTrace = false;
        if (StringUtils.isNotBlank(host)) {
            if (traceHosts.isEmpty()) {
                return isTrace;
            }
            isTrace = traceHosts.contains(host.toLowerCase());
        }
        return isTrace;
    }

    public boolean isBypassHost(String host) {
        boolean isBypass = false;
        if (StringUtils.isNotBlank(host)) {
            if (bypassHosts.isEmpty()) {
                return isBypass;
            }
            isBypass = bypassHosts.contains(host.toLowerCase());
        }
        return isBypass;
    }

}
