package com.alipay.android.app.exception;

public class AppErrorException {}
