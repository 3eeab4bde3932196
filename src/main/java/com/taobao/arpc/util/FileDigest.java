package com.taobao.arpc.util;

import java.io.File;

/**
 * The digest of a file that its signature covers: its MD5 in hex.
 */
public class FileDigest {

    public static String digest(File file) {
        return MD5Util.getMD5(file);
    }
}
