package com.taobao.android.org.apache.http.params;

public class BasicHttpParams {
}
