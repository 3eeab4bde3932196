/*
 * Carries the result of an HTTP call: status code, message, response headers and the body bytes in
 * the inherited resData field. Charset, creation time and period are filled in after construction
 * through setters.
 */
package com.ali.user.mobile.rpc.transport.http;

import com.ali.user.mobile.net.transport.TransportResponse;

public class HttpResponse extends TransportResponse {
    private HttpUrlHeader header;

    private int code;

    private String msg;

    private String charset;

    private long createTime;

    private long period;


    public HttpResponse(HttpUrlHeader header, int code, String msg, byte[] resData) {
        this.header = header;
        this.code = code;
        this.msg = msg;
        // resData is declared in TransportResponse, and the array is stored as given.
        this.resData = resData;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public HttpUrlHeader getHeader() {
        return header;
    }

    public void setHeader(HttpUrlHeader header) {
        this.header = header;
    }
}
