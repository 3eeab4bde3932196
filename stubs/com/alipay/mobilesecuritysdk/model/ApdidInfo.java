package com.alipay.mobilesecuritysdk.model;

public class ApdidInfo {}
