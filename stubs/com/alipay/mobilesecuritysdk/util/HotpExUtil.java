package com.alipay.mobilesecuritysdk.util;

public class HotpExUtil {}
