package com.uc.webview.export;

public class WebView {}
