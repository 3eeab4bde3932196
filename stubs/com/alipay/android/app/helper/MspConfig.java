package com.alipay.android.app.helper;

public class MspConfig {}
