// Stand-in for the device-id SDK's digest helper: the hex SHA-1 digest of a text.
package com.alipay.mobilesecuritysdk.util;

public class CryptoUtil {
    public static String digestWithHmacSha1(String text) {
        byte[] d = text == null ? null : CommonUtils.sha1ByByte(text);
        if (d == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
