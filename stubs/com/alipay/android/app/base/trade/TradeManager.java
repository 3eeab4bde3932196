package com.alipay.android.app.base.trade;

public class TradeManager {}
