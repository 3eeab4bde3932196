package com.youdu.core.context;

public class XAdSDKAppContext {}
