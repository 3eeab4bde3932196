package com.uc.webview.export.utility;

public class SetupTask {}
