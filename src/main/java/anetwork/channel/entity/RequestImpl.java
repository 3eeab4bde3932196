/*
 * Holds the settings of one request as plain mutable fields with defaults, read back through the
 * Request getters. Nothing is validated when a value is set, and no method is synchronized.
 */
package anetwork.channel.entity;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Param;
import anetwork.channel.Request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain request: GET in UTF-8, following redirects, with cookies, no retries and timeouts of
 * 10 seconds unless set otherwise.
 */
public class RequestImpl implements Request {
    private URL url;
    private String method = "GET";
    /**
     * Starts empty and never becomes null, because setHeaders(null) installs a new empty list.
     * addHeader appends, so the same name can occur more than once.
     */
    private List<Header> headers = new ArrayList<Header>();
    /**
     * Null until setParams is called, so callers of getParams must handle null.
     */
    private List<Param> params;
    private String charset = "UTF-8";
    private IBodyHandler bodyHandler;
    private boolean followRedirects = true;
    private int retryTime;
    private boolean cookieEnabled = true;
    private int bizId;
    /**
     * Both timeouts are in milliseconds, so 10000 is ten seconds.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public RequestImpl(URL url) {
        this.url = url;
    }

    public RequestImpl(String url) throws MalformedURLException {
        // java.net.URL parses the text, so a string without a known protocol throws
        // MalformedURLException before any field is set.
        this(new URL(url));
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public List<Header> getHeaders() {
        // Returns the live list, so the caller's changes alter this request's headers.
        return headers;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    @Override
    public void setHeaders(List<Header> headers) {
        this.headers = headers == null ? new ArrayList<Header>() : headers;
    }

    @Override
    public List<Param> getParams() {
        return params;
    }

    @Override
    public void setParams(List<Param> params) {
        // The list is kept by reference as given.
        this.params = params;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public IBodyHandler getBodyHandler() {
        return bodyHandler;
    }

    @Override
    public void setBodyHandler(IBodyHandler bodyHandler) {
        this.bodyHandler = bodyHandler;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public boolean isCookieEnabled() {
        return cookieEnabled;
    }

    @Override
    public void setCookieEnabled(boolean cookieEnabled) {
        this.cookieEnabled = cookieEnabled;
    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
