/*
 * Answers a page's wireless questions through static calls, each given the bridge callback it must
 * answer. getBeaconStatus reports the Bluetooth adapter's state at once. scanBeacon starts a
 * Bluetooth LE scan, records each device once, and answers from the main thread after a fixed
 * wait. searchWifi returns the Wi-Fi results the system already holds and does not start a new
 * scan.
 */
package com.taobao.fleamarket.webview.plugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The page's wireless actions: whether Bluetooth is on, the beacons (Bluetooth LE devices) near
 * the phone, and the Wi-Fi networks it sees.
 */
class WirelessHelper {

    /** How long a beacon scan listens before it answers. */
    private static final long BEACON_SCAN_MILLIS = 3000;

    static void getBeaconStatus(WVCallBackContext callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        WVResult result = new WVResult();
        // A device without Bluetooth has no default adapter, so it reports unsupported rather than
        // off.
        result.addData("status", adapter == null ? "unsupported" : adapter.isEnabled() ? "on" : "off");
        callback.success(result);
    }

    @SuppressWarnings("deprecation")
    static void scanBeacon(Context context, final WVCallBackContext callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A scan is only tried on an enabled adapter; an adapter that is off or absent is answered
        // with error at once.
        if (adapter == null || !adapter.isEnabled()) {
            callback.error();
            return;
        }
        // The scan callback fills beacons and seen, and the delayed runnable reads them. seen is
        // keyed on the device address, so repeated advertisements from one device add a single
        // entry that keeps the first signal strength.
        final JSONArray beacons = new JSONArray();
        final Set<String> seen = new HashSet<String>();
        final BluetoothAdapter.LeScanCallback scan = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                try {
                    if (!seen.add(device.getAddress())) {
                        return;
                    }
                    beacons.put(new JSONObject().put("address", device.getAddress()).put("rssi", rssi));
                } catch (Exception e) {
                    // a device without address: skipped
                }
            }
        };
        try {
            // If startLeScan returns false, or a SecurityException signals a missing Bluetooth
            // permission, the call answers error and never schedules the stop.
            if (!adapter.startLeScan(scan)) {
                callback.error();
                return;
            }
        } catch (SecurityException e) {
            callback.error();
            return;
        }
        // After BEACON_SCAN_MILLIS the scan stops and whatever was collected is answered, which
        // can be an empty list, so each started scan is answered once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.stopLeScan(scan);
                } catch (SecurityException e) {
                    // permission withdrawn meanwhile: answer with what was seen
                }
                callback.success(beaconsJson(beacons));
            }
        }, BEACON_SCAN_MILLIS);
    }

    /**
     * Builds the raw JSON answer, shaped like {"ret": ..., "beacons": [{"address": ..., "rssi":
     * -60}]}; if a put fails, "{}" is sent instead.
     */
    private static String beaconsJson(JSONArray beacons) {
        try {
            return new JSONObject().put("ret", WVResult.SUCCESS).put("beacons", beacons).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    static void searchWifi(Context context, String params, WVCallBackContext callback) {
        WifiManager wifi = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            callback.error();
            return;
        }
        try {
            JSONArray list = new JSONArray();
            List<ScanResult> results = wifi.getScanResults();
            // getScanResults gives the list from the system's last scan; a null list is answered
            // as an empty wifiList.
            if (results != null) {
                for (ScanResult r : results) {
                    list.put(new JSONObject().put("ssid", r.SSID).put("bssid", r.BSSID).put("level", r.level));
                }
            }
            callback.success(new JSONObject().put("ret", WVResult.SUCCESS).put("wifiList", list).toString());
        } catch (Exception e) {
            callback.error();
        }
    }
}
