package com.alipay.android.app.base.message;

public class MsgSubject {}
