/*
 * Drains an input stream fully into bytes or text, then closes it even if reading fails. The
 * length argument only sizes the initial buffer, and negative values fall back to 4096, while the
 * whole stream is read regardless. A null stream returns null.
 */
package com.taobao.android.networking.util;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EntityUtil {

    public static byte[] toByteArray(InputStream inputStream, long maxLength) throws IOException {
        if (inputStream == null) {
            return null;
        }
        // The long is cast to int, so a length above the int range can wrap. For example,
        // 3000000000 becomes negative and falls back to a 4096-byte buffer.
        int i = (int) maxLength;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(i < 0 ? 4096 : i);
            byte[] tmp = new byte[4096];
            int l;
            while ((l = inputStream.read(tmp)) != -1) {
                buffer.write(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            inputStream.close();
        }
    }

    public static String toString(InputStream inputStream,long contentLength, String defaultCharset) throws IOException {
        if (inputStream == null) {
            return null;
        }
        int i = (int) contentLength;
        if (i < 0) {
            i = 4096;
        }
        try {
            // A null charset means UTF-8. An unknown charset name throws inside the try, so the
            // stream is still closed.
            String charset = defaultCharset == null ? "UTF-8" : defaultCharset;
            InputStreamReader reader = new InputStreamReader(inputStream, charset);
            CharArrayWriter buffer = new CharArrayWriter(i);
            char[] tmp = new char[1024];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.write(tmp, 0, l);
            }
            return buffer.toString();
        } finally {
            inputStream.close();
        }
    }
}
