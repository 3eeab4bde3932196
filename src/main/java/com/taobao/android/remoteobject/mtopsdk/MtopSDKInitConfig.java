/*
 * Settings bundle for MtopSDKHandler.initConfig, filled through a Builder from newBuilder() and
 * read back only through getters. Any value left unset keeps the builder's default: SPDY on;
 * logging, POST and wua off; both indices 0; and env, context and JSON type null.
 */
package com.taobao.android.remoteobject.mtopsdk;

import android.content.Context;

import com.taobao.android.remoteobject.mtop.MtopEnv;

import mtopsdk.mtop.domain.JsonTypeEnum;

public class MtopSDKInitConfig {

    /**
     * The constructor overwrites these initializers, so only the Builder defaults take effect.
     */
    private boolean needSPDY = true;
    private boolean needLog = false;
    private boolean needPost = false;
    private boolean needWua = false;
    /**
     * Passed as a pair to MtopSDKHandler.setAppKeyIndex.
     */
    private int onlineIdx;
    private int dailyIdx;
    /**
     * initConfig passes this to setEnv, which switches on it, so leaving it null makes initConfig
     * throw NullPointerException.
     */
    private MtopEnv env;
    /**
     * initConfig sets this before calling setEnv; if it is null, setEnv throws
     * IllegalArgumentException.
     */
    private Context androidContext;
    /**
     * When null, the handler keeps its existing JSON type.
     */
    private JsonTypeEnum jsonTypeEnum;

    /**
     * Copies every builder value, so later changes to the builder do not affect a config already
     * built.
     */
    private MtopSDKInitConfig(final Builder builder) {
        this.androidContext = builder.androidContext;
        this.needSPDY = builder.needSPDY;
        this.needLog = builder.needLog;
        this.needPost = builder.needPost;
        this.needWua = builder.needWua;
        this.jsonTypeEnum = builder.jsonTypeEnum;
        this.onlineIdx = builder.onlineIdx;
        this.dailyIdx = builder.dailyIdx;
        this.env = builder.env;
    }

    public boolean isNeedSPDY() {
        return this.needSPDY;
    }

    public boolean isNeedLog() {
        return this.needLog;
    }

    public int getOnlineIdx() {
        return this.onlineIdx;
    }

    public int getDailyIdx() {
        return this.dailyIdx;
    }

    public MtopEnv getEnv() {
        return this.env;
    }

    public Context getAndroidContext() {
        return this.androidContext;
    }

    public boolean isNeedPost() {
        return this.needPost;
    }

    public boolean isNeedWua() {
        return this.needWua;
    }

    public JsonTypeEnum getJsonTypeEnum() {
        return this.jsonTypeEnum;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean needSPDY = true;
        private boolean needLog = false;
        private boolean needPost = false;
        /**
         * Unlike the other flags this has no initializer, but a Java boolean field still defaults
         * to false.
         */
        private boolean needWua;
        private int onlineIdx;
        private int dailyIdx;
        private MtopEnv env;
        private Context androidContext;
        private JsonTypeEnum jsonTypeEnum;

        private Builder() {
        }

        public Builder needSPDY(final boolean val) {
            this.needSPDY = val;
            return this;
        }

        public Builder needLog(final boolean val) {
            this.needLog = val;
            return this;
        }

        public Builder needPost(final boolean val) {
            this.needPost = val;
            return this;
        }

        public Builder needWua(final boolean val) {
            this.needWua = val;
            return this;
        }

        public Builder jsonTypeEnum(final JsonTypeEnum val) {
            this.jsonTypeEnum = val;
            return this;
        }

        public Builder onlineIdx(final int val) {
            this.onlineIdx = val;
            return this;
        }

        public Builder dailyIdx(final int val) {
            this.dailyIdx = val;
            return this;
        }

        public Builder env(final MtopEnv val) {
            this.env = val;
            return this;
        }

        public Builder androidContext(final Context androidContext) {
            this.androidContext = androidContext;
            return this;
        }

        /**
         * Each call returns a new config from the builder's current values, with no validation
         * here.
         */
        public MtopSDKInitConfig build() {
            return new MtopSDKInitConfig(this);
        }
    }
}
