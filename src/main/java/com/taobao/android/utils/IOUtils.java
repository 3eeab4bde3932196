/*
 * Reads an input stream to its end and returns the bytes as a string in the platform default
 * charset.
 */
package com.taobao.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static String readString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int temp = -1;
        byte[] b = new byte[500];
        try {
            // Only the count returned by each read is copied, so a short final chunk adds no stale
            // bytes; an IOException stops reading and returns what was gathered.
            while ((temp = is.read(b, 0, b.length)) != -1) {
                baos.write(b, 0, temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(baos.toByteArray());
    }
}
