package com.taobao.android.networking.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A name and a value of a form body.
 */
public class ParameterPair {
    private final String name;
    private final String value;

    public ParameterPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** "name=value", both URL-encoded in the charset; a null value gives "name=". */
    public String encode(String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(name, charset) + "=" + (value == null ? "" : URLEncoder.encode(value, charset));
    }
}
