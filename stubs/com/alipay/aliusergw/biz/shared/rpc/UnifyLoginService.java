package com.alipay.aliusergw.biz.shared.rpc;

public class UnifyLoginService {}
