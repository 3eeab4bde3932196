/*
 * Finds nearby or already-connected Bluetooth devices that pass a bracelet check and reports them
 * to one listener. A single scanner instance, available only on SDK 18 or later, wraps a
 * ScanCallback built with no filters. That callback passes every newly seen device up, and this
 * class forwards only the devices that pass the static bracelet check. The static helpers work on
 * their own: the connected-device lookup fetches GATT-connected devices through reflection and
 * runs each through the same check.
 */
package com.alipay.security.mobile.bracelet.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;

import com.alipay.security.mobile.util.CompatUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A bracelet scanner
 */
public class BraceletScanner {


    /**
     * Receives each matching device once per scan, on whatever thread the underlying scan callback
     * runs.
     */
    public interface IDeviceFoundListener {
        /**
         * Callback when a XIAOMI bracelet or it's service is found
         * @param device
         * @param rssi
         */
        public void onDeviceFound(BluetoothDevice device, int rssi);
    }

    /**
     * Compared against each UUID the device reports when its address prefix does not match.
     */
    public static final UUID XIAOMI_UUID_SERVICE = Utils.UUID16("FEE1");
    /**
     * Only one listener is kept, and the latest non-null one passed to addListener replaces it.
     */
    private IDeviceFoundListener mListener = null;
    /**
     * Null filters make ScanCallback accept every address once per scan, so narrowing happens here
     * in the bracelet check.
     */
    private ScanCallback mInnerScanner = new ScanCallback(null /* no filter */, new IDeviceFoundCallback() {
        @Override
        public synchronized void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (isXiaomiBracelet(device)) {
                // If no listener has been set yet, a match is dropped and not replayed, because
                // ScanCallback has already marked the address as seen.
                if (mListener != null) mListener.onDeviceFound(device, rssi);
            }
        }
    });

    private static BraceletScanner scanner;

    private BraceletScanner() {
    }

    public synchronized static BraceletScanner getScanner() {
        // Callers must handle null here, because below SDK 18 no scanner is created at all.
        if(Build.VERSION.SDK_INT < 18) {
            return null;
        }
        if (scanner == null) {
            scanner = new BraceletScanner();
        }
        return scanner;
    }


    /**
     * Scan for connected devices
     * @param ctx
     * @return connected devices that look like xiaomi bracelets.
     */
    public synchronized static List<BluetoothDevice> getConnectedDevice(Context ctx) {
        // Any failure below leaves this list as it stands, usually empty, instead of throwing.
        List<BluetoothDevice> connectedDevices = new ArrayList<BluetoothDevice>();
        try {
            // The Bluetooth manager, the GATT profile constant and the service name are all looked
            // up by reflection, so the code still loads where those members are absent.
            Class<?> CLASS_BluetoothManager = CompatUtils.getClass("android.bluetooth.BluetoothManager");
            Class<?> CLASS_BluetoothProfile = CompatUtils.getClass("android.bluetooth.BluetoothProfile");

            String Context_BLUETOOTH_SERVICE = (String) Context.class.getField("BLUETOOTH_SERVICE").get(null);
            int BluetoothProfile_GATT = (Integer) CLASS_BluetoothProfile.getField("GATT").getInt(null);
            Method METHOD_getConnectedDevices = CompatUtils.getMethod(CLASS_BluetoothManager, "getConnectedDevices", int.class);

            Object manager = ctx.getSystemService(Context_BLUETOOTH_SERVICE);

            List<BluetoothDevice> devList = (List<BluetoothDevice>) CompatUtils.invoke(manager, null, METHOD_getConnectedDevices, BluetoothProfile_GATT);
            for (BluetoothDevice dev : devList) {
                if (isXiaomiBracelet(dev)) {
                    connectedDevices.add(dev);
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        return connectedDevices;
    }


    /**
     * Guess if a device is xiaomi bracelet
     * @param device
     * @return
     */
    public static boolean isXiaomiBracelet(BluetoothDevice device) {
        try {
            String addr = device.getAddress();
            // The address-prefix test is cheap and needs no reflection, so it runs first and
            // returns early on a hit.
            if (addr != null && addr.startsWith("88:0F:10")) {
                return true;
            }

            Method METHOD_getUuids = CompatUtils.getMethod(BluetoothDevice.class, "getUuids");
            // A null UUID array makes the loop throw, and the catch below turns that into false.
            ParcelUuid[] uuids = (ParcelUuid[]) CompatUtils.invoke(device, null, METHOD_getUuids);
            boolean found = false;
            for (ParcelUuid pid : uuids) {
                if (pid.getUuid().equals(XIAOMI_UUID_SERVICE)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                return true;
            } else {
                return false;
            }

        } catch (Throwable t) {
            // Any reflection or device error counts as not a bracelet.
            return false;
        }
    }

    public void addListener(IDeviceFoundListener listener) {
        if (listener != null) this.mListener = listener;
    }

    /**
     * Start scan bracelet
     */
    public void startScan(int timeoutInMS) {
        // Stopping first clears a scan that is still running, since ScanCallback.startScan refuses
        // to start while one is active; errors from that stop are ignored.
        try {
            mInnerScanner.stopScan();
        } catch (Throwable t) {

        }
        // The boolean result of the inner start is discarded, so callers get no signal if the
        // adapter refuses to scan.
        mInnerScanner.startScan(timeoutInMS);
    }

    public void stopScan() {
        mInnerScanner.stopScan();
    }

}
