package com.alipay.android.app.ui.quickpay.window;

public class MiniWebActivity {}
