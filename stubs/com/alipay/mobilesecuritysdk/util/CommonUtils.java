package com.alipay.mobilesecuritysdk.util;

public class CommonUtils {}
