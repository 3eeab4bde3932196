/*
 * Base for requests that carry a cancel flag: cancel sets it and isCanceled reports it.
 */
package com.ali.user.mobile.net.transport;

public abstract class TransportRequest {
    private boolean canceled = false;

    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
