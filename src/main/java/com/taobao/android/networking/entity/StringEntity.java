/*
 * Holds a request body in memory as bytes. The content type defaults to form-url-encoded and the
 * encoding to UTF-8. getBody and writeTo both read the same array, so the body can be sent more
 * than once.
 */
package com.taobao.android.networking.entity;

import com.taobao.android.networking.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class StringEntity implements Request.Entity {


    /**
     * The field is null until setContent runs. getContentLength then reports -1, while getBody and
     * writeTo treat the body as empty.
     */
    private byte[] content;

    private String contentType = "application/x-www-form-urlencoded";
    private String contentEncoding = "UTF-8";

    public StringEntity() {
    }

    public StringEntity(String content) {
        setContent(content);
    }

    public void setContent(String content) {
        if (content != null) {
            // The bytes come from the platform default charset. contentEncoding is only reported
            // to callers and is not applied here.
            this.content = content.getBytes();
        } else {
            // A null string stores an empty array, so the length becomes 0 rather than -1.
            this.content = new byte[0];
        }
    }

    @Override
    public InputStream getBody() throws IOException {
        byte[] bytedata = content;
        if (bytedata == null) {
            bytedata = new byte[0];
        }
        return new ByteArrayInputStream(bytedata);
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        // A null stream is ignored without writing anything.
        if (outputStream != null) {
            outputStream.write(content != null ? content : new byte[0]);
            outputStream.flush();
        }
    }


    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContentEncoding() {
        return contentEncoding;
    }

    public void setContentEncoding(@NotNull String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public long getContentLength() {
        return content == null ? -1 : content.length;
    }
}
