/*
 * Builds the single-header lookups on top of getHeaders, which a subclass must still supply.
 */
package com.taobao.android.networking;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络请求下载的响应体接口定义
 *
 */
public abstract class AbstractResponse implements Response {

    @Override
    public List<String> getHeader(String name) {
        Map<String, List<String>> headers = getHeaders();
        // An empty list comes back only when the map is null or empty. For a name that is not in a
        // non-empty map, Map.get returns null, and getFirstHeader checks for that too.
        return headers == null || headers.isEmpty() ? Collections.<String>emptyList() : headers.get(name);
    }

    @Override
    public String getFirstHeader(String name) {
        List<String> headers = getHeader(name);
        return headers == null || headers.isEmpty() ? null : headers.get(0);
    }

}
