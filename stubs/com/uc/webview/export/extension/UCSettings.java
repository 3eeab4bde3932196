package com.uc.webview.export.extension;

public class UCSettings {}
