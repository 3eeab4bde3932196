/*
 * Copies a request entity's content stream to an output stream in chunks of up to 8192 bytes. Each
 * chunk is reported, with the running total and the entity's declared length, to an optional
 * upload progress handler. Repeatability is whatever the entity reports. close does nothing,
 * because the content stream is closed at the end of each write.
 */
package com.taobao.android.networking.core;

import com.taobao.android.networking.HttpUploadProgressHandler;
import com.taobao.android.org.apache.http.nio.entity.HttpAsyncContentProducer;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a request entity, reporting each piece to the progress handler (when there is one)
 * against the entity's length.
 */
public class ProgressEntityAsyncContentProducer implements HttpAsyncContentProducer {
    private final HttpEntity entity;
    private final HttpUploadProgressHandler progressHandler;

    public ProgressEntityAsyncContentProducer(HttpEntity entity, HttpUploadProgressHandler progressHandler) {
        this.entity = entity;
        this.progressHandler = progressHandler;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = entity.getContent();
        try {
            byte[] buffer = new byte[8192];
            long written = 0;
            int n;
            // Stops at end of stream. With full reads, a 20000-byte entity reports totals of 8192,
            // 16384 and 20000.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                written += n;
                if (progressHandler != null) {
                    // The length is asked of the entity for every chunk, and HttpEntity gives a
                    // negative value when the length is unknown.
                    progressHandler.progress(n, written, entity.getContentLength());
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    public boolean isRepeatable() {
        return entity.isRepeatable();
    }

    @Override
    public void close() {
    }
}
