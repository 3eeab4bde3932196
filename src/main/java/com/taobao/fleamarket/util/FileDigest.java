package com.taobao.fleamarket.util;

import java.io.File;
import java.io.IOException;

/**
 * MD5 digests as names: of a text (e.g. a url) or of a file's bytes; see MD5Util.
 */
public class FileDigest {

    public static String digest(String text) {
        return MD5Util.getMD5(text);
    }

    public static String digest(File file) throws IOException {
        return MD5Util.getMD5(file);
    }

    public static String getFileDigest(File file) throws IOException {
        return MD5Util.getMD5(file);
    }
}
