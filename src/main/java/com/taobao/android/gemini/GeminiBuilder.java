/*
 * Fluent holder of the settings that Gemini.build reads once. Both A/B testing and switches are
 * off by default, no remote service or application is set, and the fetch interval defaults to ten
 * minutes.
 */
package com.taobao.android.gemini;

import android.app.Application;

/**
 * Class GeminiBuilder
 * 构造Gemini参数
 */
public class GeminiBuilder {

    /**
     * 10 * 60 * 1000 = 600000 milliseconds.
     */
    private static final long UPDATE_TIME_INTERVAL = 10 * 60 * 1000;

    private boolean useABTest = false;

    private boolean useSwitch = false;

    private Gemini.GeminiRemoteService geminiRemoteService;

    private Application application;

    private long updateFromServerTimeInterval = UPDATE_TIME_INTERVAL;

    public boolean isUseABTest() {
        return useABTest;
    }

    public GeminiBuilder setUseABTest(boolean useABTest) {
        this.useABTest = useABTest;
        return this;
    }

    public boolean isUseSwitch() {
        return useSwitch;
    }

    public GeminiBuilder setUseSwitch(boolean useSwitch) {
        this.useSwitch = useSwitch;
        return this;
    }

    public Gemini.GeminiRemoteService getGeminiRemoteService() {
        return geminiRemoteService;
    }

    public GeminiBuilder setGeminiRemoteService(Gemini.GeminiRemoteService geminiRemoteService) {
        this.geminiRemoteService = geminiRemoteService;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public GeminiBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public long getUpdateFromServerTimeInterval() {
        return updateFromServerTimeInterval;
    }

    /**
     * allow2Update compares with a strict greater-than. A value of 0 therefore allows a fetch once
     * at least one millisecond has passed since the last one.
     */
    public GeminiBuilder setUpdateFromServerTimeInterval(long updateFromServerTimeInterval) {
        this.updateFromServerTimeInterval = updateFromServerTimeInterval;
        return this;
    }
}
