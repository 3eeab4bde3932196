/*
 * Computes an HMAC-SHA1 of the UTF-8 data under the UTF-8 token key and returns it as 40
 * lower-case hex characters, or null when either input is null.
 */
package com.ali.user.mobile.login.helper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs data with an account's device token key: HMAC-SHA1 in lower-case hex. */
public class LoginSigner {
    public static String sign(String tokenKey, String data) {
        if (tokenKey == null || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(tokenKey.getBytes("UTF-8"), "HmacSHA1"));
            byte[] out = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // b & 0xff turns a negative byte into 0 to 255 before formatting, so 0xAB is
                // written ab and two characters are added per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
