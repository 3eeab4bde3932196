/*
 * Describes an HTTP request for the transport layer: a URL, name/value pairs and headers. Equality
 * and hash code use only the URL and the pairs, so headers never decide whether two requests
 * match.
 */
package com.ali.user.mobile.rpc.transport.http;

import java.util.ArrayList;

import com.ali.user.mobile.net.transport.TransportRequest;
import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest extends TransportRequest {
    private String url;
    private ArrayList<BasicNameValuePair> reqData;
    private ArrayList<Header> headers;

    /**
     * Starts with empty lists so pairs and headers can be added right away.
     */
    public HttpRequest(String url) {
        this.url = url;
        reqData = new ArrayList<BasicNameValuePair>();
        headers = new ArrayList<Header>();
    }

    /**
     * The lists are stored as given; addHeader needs headers to be non-null.
     */
    public HttpRequest(String url, ArrayList<BasicNameValuePair> reqData, ArrayList<Header> headers) {
        this.url = url;
        this.reqData = reqData;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the URL just stored.
     */
    public String setUrl(String url) {
        this.url = url;
        return this.url;
    }

    public ArrayList<BasicNameValuePair> getReqData() {
        return reqData;
    }

    public void setReqData(ArrayList<BasicNameValuePair> reqData) {
        this.reqData = reqData;
    }

    public void setHeaders(ArrayList<Header> headers) {
        this.headers = headers;
    }

    public void addHeader(Header header) {
        this.headers.add(header);
    }

    public ArrayList<Header> getHeaders() {
        return headers;
    }

    /**
     * Appends the list's string form to the URL, so the same pairs in another order give a
     * different key.
     */
    public String getKey() {
        return getUrl() + getReqData();
    }

    @Override
    public String toString() {
        return String.format("Url : %s,ReqData: %s,HttpHeader: %s", getUrl(), getReqData(), getHeaders());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Pairs named id are skipped, so requests that differ only in id hash alike; equal
        // requests still get equal hashes because equals compares whole lists.
        if (reqData != null) {
            for (BasicNameValuePair bnv : reqData) {
                if ("id".equals(bnv.getName())) {
                    continue;
                }
                result = prime * result + bnv.hashCode();
            }
        }
        // Example: with no pairs and a null url the result is 31 * 1 + 0 = 31.
        return prime * result + ((url == null) ? 0 : url.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        HttpRequest other = (HttpRequest)obj;
        // Two null pair lists match; otherwise ArrayList.equals compares the pairs in order,
        // including any id pair.
        if (reqData == null) {
            if (other.reqData != null) {
                return false;
            }
        } else if (!reqData.equals(other.reqData)) {
            return false;
        }
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        return true;
    }
}
