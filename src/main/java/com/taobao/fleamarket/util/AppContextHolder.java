package com.taobao.fleamarket.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process's Application once the first screen has set it, so that code without a
 * Context of its own can reach one.
 */
public class AppContextHolder {

    private static volatile Application sApplication;

    public static void set(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }

    public static Application get() {
        return sApplication;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    /** The app's cache folder, or null before set. */
    public static String getCacheDir() {
        return sApplication == null ? null : sApplication.getCacheDir().getAbsolutePath();
    }

    private static final AppContextHolder sInstance = new AppContextHolder();
    private static final AppState sAppState = new AppState();
    private final DebugSettings debugSettings = new DebugSettings();

    public static AppContextHolder getInstance() {
        return sInstance;
    }

    public DebugSettings getDebugSettings() {
        return debugSettings;
    }

    /** The version of the hot patch that runs, as a number; null when none is known or it is no number. */
    public Long getPatchVersion() {
        try {
            return Long.valueOf(sAppState.getHotPatchVersion());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Forgets the hot patch that was taken offline: no version is reported for it any more, and
     * with stopped the process no longer counts as running one.
     */
    public void clearPatch(boolean stopped) {
        sAppState.setHotPatchVersion(null);
        if (stopped) {
            sAppState.setHotPatchRunning(false);
        }
    }

    /** The hot patch of this process: the version last applied and whether one runs. */
    public static AppState getAppState() {
        return sAppState;
    }

    /** Records the version of each patch that is checked; getAppState reads it back. */
    public static AppState getVersionTracker() {
        return sAppState;
    }

    /** Switches of a debug build. */
    public static class DebugSettings {
        /** Card views label themselves with their card type. */
        public boolean showCardType;
    }

    public static class AppState {
        private volatile String hotPatchVersion;
        private volatile boolean hotPatchRunning;

        public String getHotPatchVersion() {
            return hotPatchVersion;
        }

        public void setHotPatchVersion(String hotPatchVersion) {
            this.hotPatchVersion = hotPatchVersion;
        }

        public void updateVersion(String version) {
            setHotPatchVersion(version);
        }

        public void setHotPatchRunning(boolean hotPatchRunning) {
            this.hotPatchRunning = hotPatchRunning;
        }
    }
}
