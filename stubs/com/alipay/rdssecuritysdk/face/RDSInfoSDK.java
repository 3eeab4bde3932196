package com.alipay.rdssecuritysdk.face;

public class RDSInfoSDK {}
