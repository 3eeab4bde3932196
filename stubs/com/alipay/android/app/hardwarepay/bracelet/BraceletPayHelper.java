package com.alipay.android.app.hardwarepay.bracelet;

public class BraceletPayHelper {}
