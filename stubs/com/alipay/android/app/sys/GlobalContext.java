// Stand-in for the payment SDK: its shared state.
package com.alipay.android.app.sys;

import android.content.Context;

import com.alipay.android.app.helper.MspConfig;

public class GlobalContext {
    private static final GlobalContext INSTANCE = new GlobalContext();
    private Context context;
    private MspConfig config;
    private boolean submitState;
    private boolean onPauseSendFbTimeout;

    public static GlobalContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context, MspConfig config) {
        this.context = context;
        this.config = config;
    }

    public Context getContext() { return context; }
    public MspConfig getConfig() { return config; }
    public void setIsSubmitState(boolean submit) { submitState = submit; }
    public boolean isSubmitState() { return submitState; }
    public void setOnPauseSendFbTimeout(boolean on) { onPauseSendFbTimeout = on; }
    public boolean isOnPauseSendFbTimeout() { return onPauseSendFbTimeout; }
}
