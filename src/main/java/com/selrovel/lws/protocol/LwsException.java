package com.selrovel.lws.protocol;

/**
 * Failure of the lws session layer: handshake, chunking or a data packet that fails its checks.
 */
public class LwsException extends Exception {

    public LwsException(String message) {
        super(message);
    }

    public LwsException(Throwable cause) {
        super(cause);
    }
}
