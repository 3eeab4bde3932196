package com.taobao.android.org.apache.http.util;

public class EntityUtils {
}
