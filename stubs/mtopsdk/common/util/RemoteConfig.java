package mtopsdk.common.util;

/** Settings of the network SDK that a config service may change. */
public class RemoteConfig {

    private static final RemoteConfig INSTANCE = new RemoteConfig();

    /** Counted requests between two saves of the traffic statistics. */
    public volatile int persistTrafficThreshold = 20;

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }
}
