package com.alipay.android.app.pay;

public class GlobalConstant {}
