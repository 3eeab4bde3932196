package com.taobao.android.remoteobject.exception;

/** A failed HTTP exchange. */
public class HttpException extends RemoteObjectException {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** An answer that was not the one expected; the message is its status line. */
    public HttpException(com.taobao.android.org.apache.http.HttpResponse response) {
        super(String.valueOf(response.getStatusLine()));
    }
}
