// Stand-in for the object storage SDK: a failure on the client's side (such as an unreadable file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
