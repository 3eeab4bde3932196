package com.alipay.security.mobile.bracelet.scan;

import android.bluetooth.BluetoothDevice;

/** Hears of each Bluetooth device that a scan finds. */
public interface IDeviceFoundCallback {
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
}
