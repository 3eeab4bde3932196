package com.alipay.mobilesecuritysdk.util;

public class Base64Util {}
