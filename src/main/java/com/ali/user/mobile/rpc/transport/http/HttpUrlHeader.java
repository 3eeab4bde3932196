/*
 * Keeps response header values in a map by exact, case-sensitive name. Setting a name again
 * replaces its value, and a name never set reads as null.
 */
package com.ali.user.mobile.rpc.transport.http;

import java.util.HashMap;
import java.util.Map;

/** The headers of a gateway response. */
public class HttpUrlHeader {
    private final Map<String, String> headers = new HashMap<String, String>();

    public void setHead(String name, String value) {
        headers.put(name, value);
    }

    public String getHead(String name) {
        return headers.get(name);
    }
}
