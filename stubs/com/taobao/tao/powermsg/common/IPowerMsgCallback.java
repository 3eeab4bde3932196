package com.taobao.tao.powermsg.common;

import java.util.Map;

/** Hears the outcome of a live-room channel request: 1000 done, 2000 failed. */
public interface IPowerMsgCallback {

    void onResult(int code, Map<String, Object> data, Object... extra);
}
