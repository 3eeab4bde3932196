package com.taobao.android.org.apache.http.entity;

public class ContentType {
}
