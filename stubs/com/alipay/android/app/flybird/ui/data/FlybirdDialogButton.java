package com.alipay.android.app.flybird.ui.data;

public class FlybirdDialogButton {}
