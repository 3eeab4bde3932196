package com.taobao.android.org.apache.http.client.utils;

public class URIUtils {
}
