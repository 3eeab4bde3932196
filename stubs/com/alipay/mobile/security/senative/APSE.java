package com.alipay.mobile.security.senative;

public class APSE {}
