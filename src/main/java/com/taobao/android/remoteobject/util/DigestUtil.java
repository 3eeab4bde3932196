/*
 * Computes message digests and renders them as lowercase hexadecimal text, two digits per byte.
 */
package com.taobao.android.remoteobject.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as lower-case hex.
 */
public final class DigestUtil {

    /** The MD5 of the string's UTF-8 bytes. */
    public static String md5Hex(String data) {
        try {
            // MD5 and UTF-8 are both ones every Java platform must provide, so the catches below
            // only turn checked exceptions into unchecked ones.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble comes first; masking with 0xf drops the sign bits that the shift
                // keeps for negative bytes, e.g. byte -1 gives ff.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
