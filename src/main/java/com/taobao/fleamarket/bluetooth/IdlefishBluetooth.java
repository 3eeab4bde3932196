/*
 * Runs a Bluetooth LE scan for an iBeacon matching a device name, UUID and optional major value,
 * then reports it once through a callback. startScan either replays a recent match for the same
 * BeaconInfo or stores the info and callback and starts a scan. The scan callback parses each
 * matching record into foundInfo and posts message 0 to the handler. Message 0 is also posted with
 * a 10-second delay as a timeout. Either way the handler stops the scan and notifies at most once
 * per scan. release resets everything.
 */
package com.taobao.fleamarket.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.util.StringUtil;

public class IdlefishBluetooth {
    /**
     * release() replaces this instance, so later getInstance() calls return fresh state.
     */
    private static IdlefishBluetooth instance = new IdlefishBluetooth();
    private boolean scanning = false;
    /**
     * Stops a second notification for the same scan; scheduleScan clears it.
     */
    private boolean foundNotified = false;
    private BluetoothAdapter bluetoothAdapter;

    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    private BeaconInfo scanInfo, foundInfo;

    private BluetoothCallBack callback;

    /**
     * Time of the last match, used for the 30-minute reuse window in startScan.
     */
    private long lastFoundTime = 0l;

    private BluetoothAdapter.LeScanCallback scanCallback = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton, so
     * both scan results and timeouts are delivered there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopScan();
            if (callback != null && foundInfo != null && !foundNotified) {
                foundNotified = true;
                callback.foundBluetooth(foundInfo);
            }
        }
    };

    public static IdlefishBluetooth getInstance() {
        return instance;
    }

    @TargetApi(18)
    public void startScan(Context mContext, BeaconInfo paramInfo, BluetoothCallBack bluetoothCallBack) {
        if (mContext == null) {
            return;
        }
        // LE scanning needs API 18, so older devices return without any callback.
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        // The adapter is looked up once and kept until release().
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (!isBluetoothEnabled() || paramInfo == null || bluetoothCallBack == null) {
            return;
        }
        // Compares the concatenated fields, for example uuid "A", major "1", null minor and
        // deviceName "B" give "A1B".
        if (scanInfo != null && StringUtil.isEqual(scanInfo.toString(), paramInfo.toString())) { // 相同info，30分钟内直接回传已找到的设备
            // 30 * 60 * 1000 is 1,800,000 ms.
            if (foundInfo != null && System.currentTimeMillis() - lastFoundTime < 30 * 60 * 1000) { // 有设备且在有效期内
                bluetoothCallBack.foundBluetooth(foundInfo);
                return;
            }
        }
        // A new request replaces the stored info and callback, so a scan already running reports
        // to the latest caller.
        scanInfo = paramInfo;   // 缓存
        callback = bluetoothCallBack;
        // Built once and reused; it reads the scanInfo field on every result, so it follows
        // whatever info was stored last.
        if (scanCallback == null) {
            scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (StringUtil.isEqual(device.getName(), scanInfo.deviceName)) {
                        boolean flag = false;
                        // Tries offsets 2 to 5, so the prefix bytes are looked for at indices 4 to
                        // 9; if 0x02 sits at index 7 and 0x15 at index 8, offset stops at 5.
                        int offset = 2;
                        try {
                            // 查找iBeacon前缀 0x02 0x15
                            while (offset <= 5) {
                                if ((scanRecord[offset + 2] & 0xff) == 0x02 && (scanRecord[offset + 3] & 0xff) == 0x15) {
                                    flag = true;
                                    break;
                                }
                                offset++;
                            }
                            if (flag) {
                                byte[] uuidBytes = new byte[16];
                                // The 16 UUID bytes follow the prefix; with offset 5 they are
                                // indices 9 to 24.
                                System.arraycopy(scanRecord, offset + 4, uuidBytes, 0, 16);
                                String hexString = bytesToHex(uuidBytes);

                                // Builds upper-case 8-4-4-4-12 text, so scanInfo.uuid must use the
                                // same case and dashes to match.
                                String uuid = hexString.substring(0, 8) + "-" + hexString.substring(8, 12) + "-" + hexString.substring(12, 16) + "-"
                                        + hexString.substring(16, 20) + "-" + hexString.substring(20, 32);

                                if (!StringUtil.isEqual(uuid, scanInfo.uuid)) {
                                    return;
                                }
                                // Big-endian pair after the UUID; bytes 0x01 0x02 give 258, which
                                // is compared as the decimal string "258".
                                int major = (scanRecord[offset + 20] & 0xff) * 0x100 + (scanRecord[offset + 21] & 0xff);

                                // A null major accepts any major; minor is never filtered.
                                if (scanInfo.major != null && !StringUtil.isEqual(String.valueOf(major), scanInfo.major)) {
                                    return;
                                }
                                int minor = (scanRecord[offset + 22] & 0xff) * 0x100 + (scanRecord[offset + 23] & 0xff);
                                foundInfo = new BeaconInfo();
                                foundInfo.uuid = uuid;
                                foundInfo.major = String.valueOf(major);
                                foundInfo.minor = String.valueOf(minor);
                                lastFoundTime = System.currentTimeMillis();
                                // Drops the pending timeout and posts at once, so the handler
                                // stops the scan and reports now.
                                handler.removeMessages(0);
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Throwable e) {
                            ArchiveTracker.trackError("onLeScan", e);
                        }

                    }
                }
            };
        }

        scheduleScan();
    }

    @TargetApi(18)
    private void scheduleScan() {
        try {
            if (scanning) {
                stopScan();
            }
            handler.removeMessages(0);
            if (Build.VERSION.SDK_INT >= 18) {
                bluetoothAdapter.startLeScan(scanCallback);
            }
            handler.sendEmptyMessageDelayed(0, 10000L);
            foundNotified = false;
        } catch (Throwable e) {
            ArchiveTracker.trackError("scan", e);
        } finally {
            // Set even when starting failed, so the next call will try to stop first.
            scanning = true;
        }

    }

    /**
     * Any exception is swallowed, so steps after a failure are skipped; a null adapter fails only
     * after the instance has already been replaced.
     */
    public void release() {
        try {
            stopScan();
            handler.removeMessages(0);
            callback = null;
            instance = new IdlefishBluetooth();
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter = null;
        } catch (Throwable e) {
        }

    }

    private boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            return false;

        }

        return bluetoothAdapter.isEnabled();
    }

    private void stopScan() {
        try {
            if (bluetoothAdapter != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    bluetoothAdapter.stopLeScan(scanCallback);
                }
            }
        } catch (Throwable e) {
        } finally {
            // Cleared even if stopping throws.
            scanning = false;
        }
    }

    // Returns an upper-case hex string of the bytes, two chars per byte as in "B7".
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking maps negative bytes to 0 to 255, so 0x0A gives 10, written as '0' and 'A'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }


    public static class BeaconInfo {
        public String uuid;
        public String major;
        public String minor;
        public String deviceName;   // ibeacon设备缩写

        @Override
        public String toString() {
            // Null fields count as empty; startScan uses the result only as an equality key.
            return "".concat(uuid != null ? uuid : "").concat(major != null ? major : "").concat(minor != null ? minor : "")
                    .concat(deviceName != null ? deviceName : "");
        }
    }

    public interface BluetoothCallBack {
        public void foundBluetooth(BeaconInfo beaconInfo);        // 回传找到的蓝牙基站
    }
}
