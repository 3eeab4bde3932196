// Stand-in for the payment SDK: an error inside the payment window.
package com.alipay.android.app.exception;

public class AppErrorException extends Exception {
    public AppErrorException(String message) {
        super(message);
    }
}
