package anetwork.channel.ssl;

import android.content.Context;

/** SSL settings of the network SDK, one set per app. */
public final class SslConfig {

    private static final SslConfig INSTANCE = new SslConfig();

    private volatile boolean verifyHost = true;

    public static SslConfig getInstance() {
        return INSTANCE;
    }

    /** The settings for context's app. */
    public SslConfig getConfig(Context context) {
        return this;
    }

    public boolean isVerifyHost() {
        return verifyHost;
    }

    public void setVerifyHost(boolean verify) {
        verifyHost = verify;
    }
}
