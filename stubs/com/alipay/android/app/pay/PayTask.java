package com.alipay.android.app.pay;

public interface PayTask {}
