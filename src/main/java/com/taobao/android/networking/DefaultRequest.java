/*
 * Holds a request's url, method, headers and optional body, and hands them back through the
 * Request interface. Headers keep insertion order. Each name maps to a list, so one name can carry
 * several values: setHeader replaces a name's values, while addHeader appends to them.
 */
package com.taobao.android.networking;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request of a url and a method, with headers and an optional body.
 */
public class DefaultRequest implements Request {
    private final String url;
    private final Method method;
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    private Entity entity;

    public DefaultRequest(String url, Method method) {
        this.url = url;
        // A null method falls back to GET, so getMethod never returns null.
        this.method = method == null ? Method.GET : method;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public void addHeader(String name, String value) {
        List<String> values = headers.get(name);
        // The first value of a name creates its list, and later values append to it; adding
        // "Accept" twice gives a two-element list.
        if (values == null) {
            values = new ArrayList<String>(1);
            headers.put(name, values);
        }
        values.add(value);
    }

    @Override
    public void setHeader(String name, String value) {
        // Removing first drops every earlier value of the name, so it ends with exactly one.
        headers.remove(name);
        addHeader(name, value);
    }

    @Override
    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }
}
