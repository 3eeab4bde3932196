/*
 * Converts a networking Request into a client HttpUriRequest. The method name and url become a
 * request that can carry a body whatever the method, and every header value is copied across. A
 * body is wrapped in an adapter that delegates length, content and writing to it. Only the static
 * method is used, and the constructor is private.
 */
package com.taobao.android.networking.asyncclient;

import com.taobao.android.networking.Request;
import com.taobao.android.org.apache.http.HttpEntityEnclosingRequest;
import com.taobao.android.org.apache.http.client.methods.HttpUriRequest;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Turns a networking request (method, url, headers, body) into the client's request.
 */
public final class RequestConverter {

    private RequestConverter() {
    }

    public static HttpUriRequest toHttpUriRequest(Request request) {
        // name() gives the enum constant's name, such as "POST". URI.create throws
        // IllegalArgumentException for a malformed url, so a bad url fails here rather than when
        // the request is sent.
        ConvertedRequest converted = new ConvertedRequest(request.getMethod().name(), URI.create(request.getUrl()));
        if (request.getHeaders() != null) {
            for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                // Each value of a multi-valued header becomes its own header, in list order.
                for (String value : header.getValue()) {
                    converted.addHeader(header.getKey(), value);
                }
            }
        }
        if (request.getEntity() != null) {
            converted.setEntity(new EntityAdapter(request.getEntity()));
        }
        return converted;
    }

    /**
     * Extends the entity-enclosing base for every method, so a body can be attached to any method.
     * It reports the method string it was given rather than a fixed one.
     */
    private static class ConvertedRequest extends HttpEntityEnclosingRequestBase
            implements HttpUriRequest, HttpEntityEnclosingRequest {
        private final String method;

        ConvertedRequest(String method, URI uri) {
            this.method = method;
            setURI(uri);
        }

        @Override
        public String getMethod() {
            return method;
        }
    }

    private static class EntityAdapter extends AbstractHttpEntity {
        private final Request.Entity entity;

        EntityAdapter(Request.Entity entity) {
            this.entity = entity;
            // Content type and encoding are copied once, at construction.
            setContentType(entity.getContentType());
            setContentEncoding(entity.getContentEncoding());
        }

        @Override
        public boolean isRepeatable() {
            // Declared non-repeatable, so code that checks this must not expect to send the body a
            // second time.
            return false;
        }

        @Override
        public long getContentLength() {
            return entity.getContentLength();
        }

        @Override
        public InputStream getContent() throws IOException {
            return entity.getBody();
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            entity.writeTo(out);
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
