package com.taobao.taolive.ui;

import android.app.Activity;

/**
 * Stand-in: the web (H5) interactive layer that a partner channel of the live module shows over
 * the room. It keeps the room's chat code and the channel; no web layer is drawn.
 */
public class InteractiveFrameForH5 {

    private final Activity mActivity;
    private String mChatCode;
    private String mChannel;

    public InteractiveFrameForH5(Activity activity, String chatCode) {
        mActivity = activity;
        mChatCode = chatCode;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setChannel(String chatCode, String channel) {
        mChatCode = chatCode;
        mChannel = channel;
    }
}
