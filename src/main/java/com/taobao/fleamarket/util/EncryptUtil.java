/*
 * Produces MD5 digests as 32-digit hex strings and builds a token from two nested MD5 digests.
 */
package com.taobao.fleamarket.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    private static final String TAG = "EncryptUtil";

    public static String md5Hex(String source) {
        return md5Hex(source.getBytes());
    }

    public static String md5Hex(byte[] source) {
        String result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(source);
            BigInteger bigInt = new BigInteger(1, messageDigest);
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a prints 31
            // digits, and the loop pads it back to 32.
            result = bigInt.toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5Hex is fail", e);
            result = new String(source);
        }
        return result;
    }

    /**
     * Hashes appkey, then the hex MD5 of secret, then nick and time, all as GBK bytes, and returns
     * null if GBK is unsupported. A null appkey, nick or time is appended as the text null, while
     * a null secret throws.
     */
    public static String topToken(String nick, String time, String appkey, String secret) {
        String result;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(appkey).append(md5Hex(secret.getBytes("GBK"))).append(nick).append(time);
            result = md5Hex(sb.toString().getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "md5HexForAutoLogin is fail", e);
            result = null;
        }
        return result;
    }
    
}
