package com.alipay.android.app.base.pay;

public class IActivityAdapter {}
