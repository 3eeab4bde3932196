/*
 * Hashes the UTF-8 bytes of a string with MD5 and spells the 16-byte digest as 32 hex characters.
 */
package com.taobao.module.advancedao.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string as lower-case hex.
 */
public class MD5Util {

    public static String encoderByMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf drops the sign extension, so byte -1 (0xff) gives 'f' and then
                // 'f'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
