package com.alipay.security.mobile.util;

public class CompatUtils {}
