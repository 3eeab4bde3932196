// Stand-in for the device-id SDK's one-time code helper: a check code of the given number of
// decimal digits over the bytes (SHA-1 with the dynamic truncation of RFC 4226), as ASCII bytes.
package com.alipay.mobilesecuritysdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HotpExUtil {
    public static byte[] process(byte[] data, int digits) throws NoSuchAlgorithmException {
        byte[] h = MessageDigest.getInstance("SHA-1").digest(data);
        int off = h[h.length - 1] & 0xf;
        int bin = ((h[off] & 0x7f) << 24) | ((h[off + 1] & 0xff) << 16) | ((h[off + 2] & 0xff) << 8) | (h[off + 3] & 0xff);
        int mod = 1;
        for (int i = 0; i < digits; i++) {
            mod *= 10;
        }
        String code = String.valueOf(bin % mod);
        while (code.length() < digits) {
            code = "0" + code;
        }
        return code.getBytes(Charset.forName("US-ASCII"));
    }
}
