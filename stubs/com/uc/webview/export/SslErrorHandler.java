package com.uc.webview.export;

public class SslErrorHandler {}
