package com.uc.webview.export;

public class WebBackForwardList {}
