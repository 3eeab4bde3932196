/*
 * Unchecked exception type for this library; its four constructors forward the message and cause
 * straight to RuntimeException, so callers need no throws clause.
 */
package com.alibaba.poplayer.exception;

/**
 * 应用的异常类
 */
public class PoplayerException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PoplayerException() {
        super();
    }

    public PoplayerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PoplayerException(String detailMessage) {
        super(detailMessage);
    }

    public PoplayerException(Throwable throwable) {
        super(throwable);
    }
}
