package com.taobao.xposed;

/** Outcome of loading a hot patch: success, a code and a message. */
public class PatchResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_DEVICE_UNSUPPORTED = 1;
    public static final int CODE_ALREADY_PATCHED = 2;
    public static final int CODE_LOAD_FAILED = 3;

    private final boolean success;
    private final int code;
    private final String message;

    public PatchResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
