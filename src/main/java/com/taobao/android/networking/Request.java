/*
 * Describes an HTTP request for the networking layer: a method, a URL, headers that can hold
 * several values, and a body Entity that can be read as a stream or written straight to an output
 * stream.
 */
package com.taobao.android.networking;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface Request {

    public enum Method {
        GET,
        POST,
        PUT,
        HEAD,
        PATCH,
        DELETE,
        OPTIONS,
        TRACE
    }

    /**
     * Implementations must return a non-null method.
     */
    @NotNull
    public Method getMethod();

    public String getUrl();

    /**
     * Maps each header name to a list of values, so one name can carry several values.
     */
    public Map<String, List<String>> getHeaders();

    public void addHeader(String name, String value);

    public void setHeader(String name, String value);

    public Entity getEntity();

    /**
     * Gives two ways to send the body: getBody for reading it, and writeTo for writing it directly
     * to an output stream.
     */
    public interface Entity {

        public String getContentEncoding();

        public String getContentType();

        public long getContentLength();

        public InputStream getBody() throws IOException;

        public void writeTo(OutputStream outputStream) throws IOException;
    }

}
