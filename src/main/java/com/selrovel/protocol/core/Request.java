/*
 * A request is a message whose start line is its URL. It carries a timeout and three timestamps
 * (pend, send, end) that start at zero and are filled in by callers. The static factories pair a
 * start line with either a fresh MessageID from MessageID.newMid or one the caller supplies.
 * Builder gathers headers, payload and timeout into a single Request, and records which headers
 * were marked as cache headers so build can list their names in one "cache-header" header.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.util.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Request extends Message<String, Response> {

    public interface Processor {
        void on(int num, int total);
    }

    /**
     * Starts at Config.REQUEST_TIMEOUT unless a constructor, setTimeout or Builder.timeout sets
     * it.
     */
    private long timeout;

    private long pendTime;

    private long sendTime;

    private long endTime;

    public Request(String startline) {
        super(startline);
        timeout = Config.REQUEST_TIMEOUT;
        pendTime = 0;
        sendTime = 0;
        endTime = 0;
    }

    public Request(String startline, int timeout) {
        super(startline);
        this.timeout = timeout;
        pendTime = 0;
        sendTime = 0;
        endTime = 0;
    }

    public Request(String startline, MessageID messageID) {
        super(startline, messageID);
        timeout = Config.REQUEST_TIMEOUT;
        pendTime = 0;
        sendTime = 0;
        endTime = 0;
    }

    public Request(String startline, MessageID messageID, int timeout) {
        super(startline, messageID);
        this.timeout = timeout;
        pendTime = 0;
        sendTime = 0;
        endTime = 0;
    }

    /**
     * Always assigns a fresh MessageID; the constructors without a MessageID leave id handling to
     * Message.
     */
    public static Request newRequest(String startline) {
        return new Request(startline, MessageID.newMid());
    }

    public static Request request(String startline, int timeout) {
        return new Request(startline, MessageID.newMid(), timeout);
    }

    public static Request request(String startline, MessageID messageID) {
        return new Request(startline, messageID);
    }

    public static Request request(String startline, MessageID messageID, int timeout) {
        return new Request(startline, messageID, timeout);
    }

    /**
     * Unlike the other request overloads, this one-argument form returns a Builder rather than a
     * finished Request.
     */
    public static Builder request(String url) {
        return new Builder(url);
    }

    public String url() {
        return startLine();
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getPendTime() {
        return pendTime;
    }

    public void setPendTime(long pendTime) {
        this.pendTime = pendTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public static final class Builder {

        Request request;
        /**
         * Null until the first cache header is added; as a Set it stores each name once even if
         * the header is added again.
         */
        Set<String> cacheHeaders = null;

        private Builder(String url) {
            request = new Request(url);
        }

        public Builder header(String name, String value) {
            request.header(name, value);
            return this;
        }

        /**
         * Null values are dropped, and so is the reserved name "cache-header", so this method
         * cannot set that header directly. With cacheHeader false the header is still added, but
         * its name is not recorded.
         */
        public Builder header(String name, String value, boolean cacheHeader) {
            if(value == null || "cache-header".equals(name))
                return this;

            request.header(name, value);
            if(cacheHeader) {
                if(cacheHeaders == null)
                    cacheHeaders = new HashSet<String>();
                cacheHeaders.add(name);
            }

            return this;
        }

        public Builder timeout(long timeout) {
            request.setTimeout(timeout);
            return this;
        }

        public Builder payload(byte[] data) {
            request.payload(data);
            return this;
        }

        public List<String> headers(String name) {
            return request.getHeaders(name);
        }

        public String url() {
            return request.startLine();
        }

        /**
         * Null or blank URLs are ignored, so the start line keeps its previous value.
         */
        public void resetUrl(String url) {
            if(url != null && !"".equals(url.trim()))
                request.resetStartLine(url);
        }

        public Request build() {

            // Joins the recorded names with spaces: for "etag" and "age" the value is "etag age"
            // or "age etag", in HashSet iteration order rather than insertion order.
            if (cacheHeaders != null && !cacheHeaders.isEmpty()) {
                request.header("cache-header", StringUtils.join(cacheHeaders.iterator(), ' '));
            }

            // Returns the same Request the builder holds, so later calls on this builder still
            // change it.
            return request;
        }

    }

}
