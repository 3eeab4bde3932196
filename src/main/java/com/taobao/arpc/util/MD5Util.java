/*
 * Streams a file in 8 KB blocks through MD5 and returns the 16-byte digest as 32 lower-case hex
 * characters.
 */
package com.taobao.arpc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 of a file as lower-case hex; null when it can't be read.
 */
public class MD5Util {

    public static String getMD5(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, n);
                }
            } finally {
                // Closing in finally releases the file even when a read fails.
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each byte yields two digits, high nibble first, so 0xA3 becomes "a3"; forDigit
                // gives lower case.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file, a read error or no MD5 provider, gives null.
            return null;
        }
    }
}
