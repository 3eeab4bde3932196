// Stand-in for the device-id SDK's common helpers.
package com.alipay.mobilesecuritysdk.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static byte[] sha1ByByte(String s) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(s.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
