/*
 * Base holder for a response body as raw bytes plus its content type. Both start null and are
 * filled in through the setters.
 */
package com.ali.user.mobile.net.transport;

public abstract class TransportResponse {
    protected byte[] resData;
    protected String contentType;

    public byte[] getResData() {
        return resData;
    }

    public void setResData(byte[] resData) {
        this.resData = resData;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

}
