package android.taobao.windvane.util;

import java.security.MessageDigest;

/** Digests for cache file names and rule tokens. */
public class EncryptUtil {

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null for null. */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
