package com.taobao.android.service;

public class Services {
}
