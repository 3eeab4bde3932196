package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

/** Starts the security guard; 0 means started. */
public interface IInitializeComponent {

    int initialize(Context context);
}
