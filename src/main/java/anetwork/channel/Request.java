package anetwork.channel;

import java.net.URL;
import java.util.List;

/**
 * A request of the network layer: url, method, headers, parameters, body and the rules of
 * sending it (redirects, retries, timeouts, cookies).
 */
public interface Request {

    URL getURL();

    String getMethod();

    void setMethod(String method);

    List<Header> getHeaders();

    void addHeader(String name, String value);

    void setHeaders(List<Header> headers);

    List<Param> getParams();

    void setParams(List<Param> params);

    String getCharset();

    void setCharset(String charset);

    IBodyHandler getBodyHandler();

    void setBodyHandler(IBodyHandler bodyHandler);

    boolean getFollowRedirects();

    void setFollowRedirects(boolean followRedirects);

    int getRetryTime();

    void setRetryTime(int retryTime);

    boolean isCookieEnabled();

    void setCookieEnabled(boolean cookieEnabled);

    int getBizId();

    void setBizId(int bizId);

    int getConnectTimeout();

    void setConnectTimeout(int connectTimeout);

    int getReadTimeout();

    void setReadTimeout(int readTimeout);
}
