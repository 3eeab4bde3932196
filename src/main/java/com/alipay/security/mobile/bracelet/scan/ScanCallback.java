/*
 * Runs a timed BLE scan and reports each device address once per scan when it passes a list of
 * optional filters. startScan clears the seen-address map, registers this object with the default
 * adapter and posts a timeout on the main looper that calls stopScan. onLeScan drops repeat
 * addresses and checks each new device against the filters under the object lock. It then calls
 * the callback outside the lock. Filtering by service UUID parses the raw advertising record
 * through AdvData, which reads the length-type-data structures into fields.
 */
package com.alipay.security.mobile.bracelet.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressLint("NewApi")
final class ScanCallback implements BluetoothAdapter.LeScanCallback {

    /**
     * Parsed view of one advertising record, filled once by the constructor and then only read.
     */
    private final static class AdvData {
        private final byte[] scanRecord;
        private AdvData(byte[] scanResps) {
            this.scanRecord = scanResps;
            this.parse();
        }

        // BLE Flags
        private int flag = 0;

        private String localName = "";
        private int txPowerLevel = 0;
        private final List<UUID> services = new ArrayList<UUID>();
        private final List<UUID> solicitedServices = new ArrayList<UUID>();
        private byte[] manufacturerData = null;

        /**
         * Parse advertising data
         */
        private void parse() {
            // Empty, or not exactly 62 bytes
            if (scanRecord == null || scanRecord.length != 62)
                return;

            // Each structure is one length byte, one type byte, then length minus one data bytes;
            // offset starts on the length byte of the next structure.
            int offset = 0;
            while (offset < 62) {
                // The length byte counts the type byte, so data length is one less; a byte of 0x80
                // or more is negative in Java and ends the loop through the check below.
                int len = scanRecord[offset++] - 1;
                // A zero length byte marks the padding after the last structure, so parsing stops
                // there.
                if (len == -1)
                    break;
                // Stops if the data would run past the buffer. For example, at offset 60 with a
                // length byte of 5, offset becomes 61, and 61 + 1 + 4 = 66 is more than 62.
                if (len < 0 || offset + 1 + len > scanRecord.length)
                    break;

                byte type = scanRecord[offset++];
                // Recorded before the switch so that every case, whether or not it advanced
                // offset, resumes at the next structure.
                final int end = offset + len;
                switch (type) {
                    case 0x01: // Flag
                        if (len > 0) {
                            // Only the first data byte is read. For bytes 02 01 06 the length byte
                            // gives len 1, the type is 0x01, and flag becomes 6.
                            this.flag = scanRecord[offset];
                        }
                        break;

                    case 0x02: // UUID16
                    case 0x03:
                        // Each 16-bit UUID is stored low byte first, so bytes E1 FE are put into
                        // the array as FE, E1; any odd trailing byte is skipped.
                        for (int i = 0; i + 2 <= len; i += 2) { // Little-Edian
                            byte [] UUID_Bytes = new byte[2];
                            UUID_Bytes[1] = scanRecord[offset++];
                            UUID_Bytes[0] = scanRecord[offset++];
                            services.add(Utils.UUID(UUID_Bytes));
                        }
                        break;

                    case 0x06: // UUID128
                    case 0x07:
                        // Reverses each 16-byte little-endian UUID into big-endian order before
                        // converting it; leftover bytes under 16 are skipped.
                        for (int i = 0; i + 16 <= len; i += 16) { // Little-Edian
                            byte [] UUID_Bytes = new byte[16];
                            for (int j = 0; j < 16; j++) {
                                UUID_Bytes[15 - j] = scanRecord[offset++];
                            }
                            services.add(Utils.UUID(UUID_Bytes));
                        }
                        break;

                    case 0x08:
                        // Type 0x08 is only used when no name has been set yet, while type 0x09
                        // below always overwrites it.
                        if (localName.isEmpty()) {
                            // Decoded with the platform default charset.
                            localName = new String(Arrays.copyOfRange(scanRecord, offset, offset + len));
                        }
                        offset += len;
                        break;
                    case 0x09:
                        localName = new String(Arrays.copyOfRange(scanRecord, offset, offset + len));
                        offset += len;
                        break;
                    case 0x0A:
                        if (len > 0) {
                            // Stored as a signed byte, so a raw value of 0xF4 reads as -12.
                            this.txPowerLevel = scanRecord[offset];
                        }
                        break;

                    // Kept in a separate list, so the service filter, which checks only the
                    // services list, never matches these.
                    case 0x14: // Solicited Service Data UUID16
                        for (int i = 0; i + 2 <= len; i += 2) { // Little-Edian
                            byte [] UUID_Bytes = new byte[2];
                            UUID_Bytes[1] = scanRecord[offset++];
                            UUID_Bytes[0] = scanRecord[offset++];
                            solicitedServices.add(Utils.UUID(UUID_Bytes));
                        }
                        break;

                    case 0x15: // Solicited Service Data UUID128
                        for (int i = 0; i + 16 <= len; i += 16) { // Little-Edian
                            byte [] UUID_Bytes = new byte[16];
                            for (int j = 0; j < 16; j++) {
                                UUID_Bytes[15 - j] = scanRecord[offset++];
                            }
                            solicitedServices.add(Utils.UUID(UUID_Bytes));
                        }
                        break;

                    case (byte)0xFF: // Manufacturer Specific Data (Manufacturer ID + Manufacturer Data)
                        // The whole payload is kept as-is, including the leading manufacturer ID
                        // bytes.
                        this.manufacturerData = Arrays.copyOfRange(scanRecord, offset, offset + len);
                        offset += len;
                        break;

                    default: // Unhandled AD Type
                        offset += len;
                        break;
                }
                // Resets offset to the start of the next structure, whatever the case above moved
                // it by.
                offset = end;

            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(256);
            builder.append("[[[ AdvData ]]]");
            builder.append("\nFlag: " + flag);
            builder.append("\nLocal Name: " + localName);
            builder.append("\nTx Power Level: " + txPowerLevel);
            if (!services.isEmpty()) {
                builder.append("\nServices:");
                for (UUID uuid : services) {
                    builder.append("\n  " + uuid);
                }
            }
            if (!solicitedServices.isEmpty()) {
                builder.append("\nSolicited Services:");
                for (UUID uuid : solicitedServices) {
                    builder.append("\n  " + uuid);
                }
            }
            if (manufacturerData != null) {
                builder.append("\nMFG Spec Data: " + Utils.bytesToHexString(manufacturerData));
            }
            return builder.toString();
        }
    }


    /**
     * Every field left unset is not checked, so a fresh filter accepts any device.
     */
    public final static class DeviceFilter {
        private UUID service = null;
        private String addrPrefix = null;
        private String namePrefix = null;
        /**
         * The minimum value makes the signal-strength check accept any RSSI until it is set.
         */
        private int rssiMin = Integer.MIN_VALUE;

        public void setService(UUID filter) {
            this.service = filter;
        }

        public void setAddrPrefix(String filter) {
            // Upper-cased so that it matches the upper-case address strings it is compared
            // against; passing null throws.
            this.addrPrefix = filter.toUpperCase(Locale.US);
        }

        public void setNamePrefix(String filter) {
            this.namePrefix = filter;
        }

        public void setRSSIMin(int rssi) {
            this.rssiMin = rssi;
        }

        @Override
        public String toString() {
            return "DeviceFilter [service=" + service + ", addrPrefix=" + addrPrefix + ", namePrefix=" + namePrefix
                    + ", rssiMin=" + rssiMin + "]";
        }
    }

    /**
     * Keyed by address and cleared on each startScan, so a device is reported at most once per
     * scan.
     */
    private final Map<String, BluetoothDevice> m_DiscoveredDevices = new HashMap<String, BluetoothDevice>();
    private final DeviceFilter[] m_Filters;
    private final IDeviceFoundCallback m_DeviceFoundCB;
    private final BluetoothAdapter m_BTA = BluetoothAdapter.getDefaultAdapter();
    private boolean m_isScanning = false;
    /**
     * Bound to the main looper, so the timeout runs stopScan on the main thread whatever thread
     * started the scan.
     */
    private final Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Ends the scan when the timeout given to startScan has passed; stopScan drops it.
     */
    private final Runnable m_TimeoutStop = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /**
     *
     * @param filters Could be null, then any device could be found
     * @param deviceFoundCB
     */
    public ScanCallback(DeviceFilter[] filters, IDeviceFoundCallback deviceFoundCB) {
        // A null or empty filter array, or any null entry in it, makes every device pass.
        this.m_Filters = filters;
        this.m_DeviceFoundCB = deviceFoundCB;
    }

    /**
     * The seen-check, filter and insert are done under the lock so that concurrent callbacks for
     * one address report it only once; the user callback runs after the lock is released.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        synchronized (this) {
            if (m_DiscoveredDevices.containsKey(device.getAddress())) return;
            if (!isValid(device, rssi, scanRecord)) {
                return;
            }

            m_DiscoveredDevices.put(device.getAddress(), device);
        }
        m_DeviceFoundCB.onDeviceFound(device, rssi, scanRecord);
    }

    public synchronized boolean startScan(int timeoutInMS) {
        if (m_isScanning) return false;

        // Clearing here lets devices seen in an earlier scan be reported again.
        m_DiscoveredDevices.clear();
        boolean ret = m_BTA.startLeScan(this);
        if (ret) {
            m_isScanning = true;
            // Posted only when the adapter accepted the scan, so a failed start leaves no pending
            // timeout.
            m_Handler.postDelayed(m_TimeoutStop, timeoutInMS);
        }
        return ret;
    }

    public synchronized void stopScan() {
        // Removing the timeout first keeps a stale one from stopping a later scan early.
        m_Handler.removeCallbacks(m_TimeoutStop);
        try {
            // The adapter stop is tried even when no scan is marked active, and any error it
            // throws is ignored.
            m_BTA.stopLeScan(this);
        } catch (Throwable t) {
            // ignore
        }
        
        if (m_isScanning) {
            m_isScanning = false;
        }
    }

    /**
     * Does the device match any of the filters? True when no filter is set.
     * @param device
     * @param rssi
     * @param scanRecord
     * @return
     */
    private boolean isValid(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Filters are combined with OR: the first filter whose set fields all pass decides the
        // result.
        if (m_Filters == null || m_Filters.length == 0) return true; // scan all devices

        for (DeviceFilter filter : m_Filters) {
            // A null entry acts as a match-all filter and ends the search at once.
            if (filter == null) return true; // scan all devices

            boolean matched = true;
            // The checks inside one filter are combined with AND, and a device with a null name
            // passes the name-prefix check.
            if (filter.addrPrefix != null && !device.getAddress().startsWith(filter.addrPrefix)) {
                matched = false;
            } else if (filter.namePrefix != null && device.getName() != null
                    && !device.getName().startsWith(filter.namePrefix)) {
                matched = false;
            } else if (rssi < filter.rssiMin) {
                matched = false;
            } else {
                // The record is parsed only after the cheaper address, name and RSSI checks pass.
                AdvData adv = new AdvData(scanRecord);
                // check others if set filter
                if (filter.service != null) {
                    if (!adv.services.contains(filter.service)) {
                        matched = false;
                    }
                }
            }

            if (matched) {
                return true;
            }
        }

        // Reached only when a non-empty filter list has no matching filter.
        return false;
    }

}
