package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

/**
 * A request to the IM app, sent as the extras of an intent.
 */
public abstract class BaseReq {

    /** Whether the request holds what the IM app needs. */
    public abstract boolean checkArgs();

    /** Writes the request into data. */
    public abstract void toBundle(Bundle data);
}
