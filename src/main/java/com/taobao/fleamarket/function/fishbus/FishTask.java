/*
 * Keeps the bookkeeping a bus message carries while it travels: a state number, a sent flag, an
 * error code with text, and debug text that grows only in debuggable builds. isValid becomes false
 * once state is 3 or any nonzero error code is set.
 */
package com.taobao.fleamarket.function.fishbus;

import java.io.Serializable;

/**
 * 进程内对象任务：状态 0 新建，1 等待，2 分发中，3 完成
 */
public class FishTask implements Serializable {

    int state = 0;

    boolean sent = false;

    int errorCode = 0;

    String errorInfo;

    String debugInfo = "";

    void markSent() {
        sent = true;
    }

    void setState(int state) {
        this.state = state;
    }

    void setError(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    boolean isValid() {
        return state != 3 && errorCode == 0;
    }

    void appendDebugInfo(String info) {
        if (ProcessUtil.isDebug()) {
            debugInfo += (info + "\n");
        }
    }
}
