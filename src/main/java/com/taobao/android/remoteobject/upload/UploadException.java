/*
 * A checked exception that carries why an upload failed, with an optional underlying cause.
 */
package com.taobao.android.remoteobject.upload;

/**
 * Why an upload failed.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
