package com.alipay.android.app;

public class CertPayManager {}
