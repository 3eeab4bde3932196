/*
 * Adapts an anet response to the library's Response interface. Headers and status code are read
 * through to the wrapped object on each call rather than copied. The entity serves the response
 * bytes from memory and treats a null body as empty. It reports no encoding or content type, which
 * leaves the charset choice to readers such as EntityUtil, which defaults to UTF-8.
 */
package com.taobao.android.networking.anet;

import com.taobao.android.networking.AbstractResponse;
import com.taobao.android.networking.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ANetResponse extends AbstractResponse implements Response {

    private final anetwork.channel.Response response;


    public ANetResponse(anetwork.channel.Response response) {
        this.response = response;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return response.getConnHeadFields();
    }

    @Override
    public Response.Status getStatus() {
        // Each call builds a new Status whose code is read from the wrapped response when getCode
        // runs.
        return new Response.Status() {
            @Override
            public int getCode() {
                return response.getStatusCode();
            }

        };
    }

    @Override
    public Response.Entity getEntity() {
        return new Response.Entity() {
            @Override
            public InputStream getContent() throws IOException {
                // Each call returns a fresh stream over the same bytes, so the body can be read
                // more than once.
                byte[] bytedata = getData();
                return new ByteArrayInputStream(bytedata);
            }

            private byte[] getData() {
                byte[] bytedata = response.getBytedata();
                // A missing body becomes an empty array, so getContent and getContentLength never
                // see null. For example, a response with no body reports length 0.
                if (bytedata == null) {
                    bytedata = new byte[0];
                }
                return bytedata;
            }

            @Override
            public long getContentLength() {
                return getData().length;
            }

            @Override
            public String getContentEncoding() {
                // Returning null lets readers fall back to their own default charset.
                return null;
            }

            @Override
            public String getContentType() {
                return null;
            }
        };
    }
}
