/*
 * Keeps a public, replaceable map from SNI name to key bytes, which getSign reads, plus a hex
 * encoder for byte arrays.
 */
package com.selrovel.protocol.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Public keys of the lws servers, by SNI.
 */
public class LWTlsUtil {

    public static Map<String, byte[]> sniPubKeys = new HashMap<String, byte[]>();

    public static byte[] getSign(String sni) {
        Map<String, byte[]> keys = sniPubKeys;
        return keys == null ? null : keys.get(sni);
    }

    public static String encodeHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two lowercase hex digits, high nibble first; the 0xF masks drop
            // the sign bits, so -1 gives "ff". A null array gives null.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
