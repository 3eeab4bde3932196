package com.taobao.fleamarket.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits, of a text or of a file's bytes.
 */
public class MD5Util {

    public static String getMD5(String text) {
        return text == null ? null : EncryptUtil.md5Hex(text);
    }

    /** The file's digest, or null when it is no file; a read that fails throws. */
    public static String getMD5(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String hex = new BigInteger(1, md.digest()).toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex;
    }
}
