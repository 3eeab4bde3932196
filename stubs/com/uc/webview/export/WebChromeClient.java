package com.uc.webview.export;

public class WebChromeClient {}
