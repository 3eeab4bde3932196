package com.alipay.rdssecuritysdk.impl;

public class EnvInfoCollector {}
