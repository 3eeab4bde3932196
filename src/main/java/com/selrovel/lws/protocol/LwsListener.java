package com.selrovel.lws.protocol;

/**
 * Events of the lws session layer, reported while ClientContext reads bytes.
 */
public abstract class LwsListener {

    public abstract void refreshSession();

    public abstract void onHandshakeDone();

    public abstract void reAuth();

    public abstract void onPing();

    public abstract void onPong();

    public abstract void onFailed(String reason);

    /**
     * A control packet that carries extra data; ignored unless overridden.
     */
    public void onControl(byte[] extraData) {
    }
}
