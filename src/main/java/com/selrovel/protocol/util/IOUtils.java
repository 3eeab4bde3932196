/*
 * Compresses and decompresses byte arrays with gzip entirely in memory, reading input streams to
 * their end.
 */
package com.selrovel.protocol.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class IOUtils {

    public static byte[] zip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close must come before toByteArray because it writes the gzip trailer; read any earlier,
        // the output would be incomplete.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] unzip(byte[] data) throws IOException {
        // The constructor already reads the gzip header, so data that is not gzip throws
        // IOException here.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            return toByteArray(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads 4096-byte chunks until read returns -1. The caller's stream is left open.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // A null argument is ignored, and any IOException from close is swallowed.
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
