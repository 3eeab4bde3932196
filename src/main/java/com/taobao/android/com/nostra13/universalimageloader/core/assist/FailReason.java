/*
 * Pairs the kind of failure behind an image that could not be shown with the throwable that caused
 * it, both fixed at construction.
 */
package com.taobao.android.com.nostra13.universalimageloader.core.assist;

/**
 * Why an image could not be shown.
 */
public class FailReason {

    public enum FailType {
        IO_ERROR,
        DECODING_ERROR,
        OUT_OF_MEMORY,
        UNKNOWN
    }

    private final FailType type;
    /**
     * The constructor does not check it, so it may be null.
     */
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
