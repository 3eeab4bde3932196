/*
 * A response is a message whose start line is an integer status code, and status() maps that code
 * back to a Constants.Status. response(Request, int) builds a bare reply that shares the request's
 * MessageID. Builder also copies the request's headers, skipping names that start with "x-" and
 * names listed in NO_REPLY, then lets callers add headers and a payload.
 */
package com.selrovel.protocol.core;

import java.util.List;
import java.util.Map;

public class Response extends Message<Integer, Void> {


    public Response(Integer status) {
        super(status);
    }

    public Response(Integer status, MessageID mid) {
        super(status, mid);
    }

    public static Response response(Request request, int status) {
        return new Response(status, request.getMessageID());
    }

    public static Builder response(Request request, Constants.Status status) {
        return new Builder(request, status);
    }

    public Constants.Status status() {
        return Constants.Status.valueOf(startline.intValue());
    }
    
    public static final class Builder {

        /**
         * Checked with String.contains on the header name, so any name that is a substring of this
         * text, such as "len" or "via", is left out of the reply.
         */
        static final String NO_REPLY = "zip len via";

        Response response;

        private Builder(Request request, Constants.Status status) {
            // Carries the request's MessageID so the reply pairs with it on the wire.
            response = new Response(status.code, request.getMessageID());

            // Copied before any header(...) call on the builder, so the caller's headers are added
            // on top of the echoed ones.
            Map<String, List<String>> headers = request.getHeaders();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {

                if (entry.getKey().startsWith("x-"))
                    continue;
                if (NO_REPLY.contains(entry.getKey()))
                    continue;
                response.getHeaders().put(entry.getKey(), entry.getValue());
            }
        }

        public Builder header(String name, String value) {
            response.header(name, value);
            return this;
        }

        public Builder payload(byte[] data) {
            response.payload(data);
            return this;
        }

        public Response build() {
            return response;
        }
    }

}
