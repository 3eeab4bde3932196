package com.alibaba.mobileim.sdk.openapi;

import android.os.Bundle;

/**
 * The IM app's answer to a sent message: the extras of its intent.
 */
public class SendMessageResp {

    public final Bundle data;

    public SendMessageResp(Bundle data) {
        this.data = data;
    }
}
