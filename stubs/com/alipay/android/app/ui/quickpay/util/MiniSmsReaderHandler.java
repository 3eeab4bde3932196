package com.alipay.android.app.ui.quickpay.util;

public class MiniSmsReaderHandler {}
