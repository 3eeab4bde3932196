package com.alipay.aliusergw.biz.shared.processer.bind;

public class AccountBindRes {}
