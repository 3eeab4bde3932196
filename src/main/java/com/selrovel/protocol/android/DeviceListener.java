/*
 * Callbacks that supply an app secret and receive the device authentication result.
 */
package com.selrovel.protocol.android;

public interface DeviceListener {

    public enum DeviceAuthResult {
        OK,
        SERVER_ERROR
    }

    String appSecret();

    void deviceAuthResult(DeviceAuthResult result);
}
