package com.selrovel.protocol.util;

/**
 * Throughput limit of a connection kind, in messages per second.
 */
public class FlowController {

    public final int rate;

    private FlowController(int rate) {
        this.rate = rate;
    }

    public static FlowController create(int rate) {
        return new FlowController(rate);
    }
}
