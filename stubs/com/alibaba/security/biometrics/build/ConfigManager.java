// Stand-in for the face check SDK: values added to its tracked events.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Bundle trackBundle = new Bundle();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Bundle getTrackBundle() {
        return trackBundle;
    }
}
