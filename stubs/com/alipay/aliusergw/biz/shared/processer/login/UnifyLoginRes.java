package com.alipay.aliusergw.biz.shared.processer.login;

public class UnifyLoginRes {}
