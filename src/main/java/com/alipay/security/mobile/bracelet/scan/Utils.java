package com.alipay.security.mobile.bracelet.scan;

import java.util.UUID;

/**
 * Bluetooth UUIDs of the scan: a 16-bit service id stands in the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805F9B34FB.
 */
public class Utils {

    /** "FEE1" gives 0000fee1-0000-1000-8000-00805f9b34fb. */
    public static UUID UUID16(String hex) {
        return UUID.fromString("0000" + hex + "-0000-1000-8000-00805f9b34fb");
    }

    /** The UUID of 2 bytes (a 16-bit id) or 16 bytes, most significant byte first. */
    public static UUID UUID(byte[] bytes) {
        if (bytes.length == 2) {
            return UUID16(bytesToHexString(bytes));
        }
        long msb = 0;
        long lsb = 0;
        for (int i = 0; i < 8; i++) {
            msb = (msb << 8) | (bytes[i] & 0xff);
            lsb = (lsb << 8) | (bytes[i + 8] & 0xff);
        }
        return new UUID(msb, lsb);
    }

    /** Two lower-case hex digits a byte, in order. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
