package com.taobao.android.org.apache.http.util;

import java.io.IOException;

/** Repackaged Apache HttpComponents type: hands on to the served org.apache.http one. */
public final class EntityUtils {

    private EntityUtils() {
    }

    public static String toString(org.apache.http.HttpEntity entity) throws IOException {
        return org.apache.http.util.EntityUtils.toString(entity, "UTF-8");
    }

    public static byte[] toByteArray(org.apache.http.HttpEntity entity) throws IOException {
        return org.apache.http.util.EntityUtils.toByteArray(entity);
    }
}
