package com.taobao.android.remoteobject.exception;

/** A failed remote call; the message is the gateway's ret code or the cause's text. */
public class RemoteObjectException extends RuntimeException {

    public RemoteObjectException() {
    }

    public RemoteObjectException(String message) {
        super(message);
    }

    public RemoteObjectException(String message, Throwable cause) {
        super(message, cause);
    }

    public RemoteObjectException(Throwable cause) {
        super(cause);
    }
}
