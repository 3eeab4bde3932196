/*
 * Translates the library's Request into an anet Request by copying the URL, method name, charset,
 * content type, body and headers. The body is not copied up front. Instead, a handler pulls it
 * from the entity's stream chunk by chunk as the network layer calls read. A null request or
 * method yields null, and a bad URL surfaces as MalformedURLException from the URL constructor.
 */
package com.taobao.android.networking.anet;

import anetwork.channel.IBodyHandler;
import anetwork.channel.Request;
import anetwork.channel.entity.RequestImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class RequestUtil {

    public static Request convertRequest(final com.taobao.android.networking.Request request) throws MalformedURLException {
        Request netRequest = null;
        // Callers get null here rather than an exception and must check for it.
        if (request == null || request.getMethod() == null) {
            return null;
        }
        netRequest = new RequestImpl(new URL(request.getUrl()));
        // The enum constant's name, for example POST, becomes the method string.
        netRequest.setMethod(request.getMethod().name());
        if (request.getEntity() != null) {
            // The entity's encoding becomes the request charset. A StringEntity reports UTF-8
            // unless it was changed.
            if (request.getEntity().getContentEncoding() != null) {
                netRequest.setCharset(request.getEntity().getContentEncoding());
            }
            if (request.getEntity().getContentType() != null) {
                // This header is added before the custom headers, so a content-type in the request
                // headers is added again by the loop below.
                netRequest.addHeader("content-type", request.getEntity().getContentType());
            }
            netRequest.setBodyHandler(new IBodyHandler() {

                // The network layer reads this flag through isCompleted to know when to stop
                // calling read.
                private boolean isCompleted = false;

                private InputStream bodyStream;

                // The body stream is opened once and then read in successive chunks.
                private InputStream getDate() {
                    // If getBody throws, the stream stays null, so it is fetched again on the next
                    // call, and read treats null as an empty body.
                    if (bodyStream == null) {
                        try {
                            bodyStream = request.getEntity().getBody();
                        } catch (IOException e) {
                        }
                    }
                    return bodyStream;
                }

                private void closeBody() {
                    try {
                        bodyStream.close();
                    } catch (IOException ignored) {
                    }
                }

                @Override
                public int read(byte[] buffer) {
                    InputStream inputStream = getDate();
                    // With no stream, the handler reports completion with zero bytes read.
                    if (inputStream == null) {
                        isCompleted = true;
                        return 0;
                    }
                    int len = 0;
                    try {
                        len = inputStream.read(buffer);
                        // End of stream is turned into 0 with completed set, and the stream is
                        // closed here. For example, a 10-byte body read into a 4096-byte buffer
                        // returns 10 on the first call and 0 with completed set on the second.
                        if (len == -1) {
                            isCompleted = true;
                            len = 0;
                            closeBody();
                        }
                    } catch (IOException e) {
                        // A read failure ends the body early. Chunks already handed over are not
                        // taken back.
                        isCompleted = true;
                        len = 0;
                        closeBody();
                    }
                    return len;
                }

                @Override
                public boolean isCompleted() {
                    return isCompleted;
                }
            });
        }

        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            for (Map.Entry<String, List<String>> header : request.getHeaders().entrySet()) {
                // Each value is added separately, so a header with two values becomes two header
                // entries. Null or empty value lists are skipped.
                if (header.getValue() != null && !header.getValue().isEmpty()) {
                    for (String value : header.getValue()) {
                        netRequest.addHeader(header.getKey(), value);
                    }
                }
            }
        }
        return netRequest;
    }

}
