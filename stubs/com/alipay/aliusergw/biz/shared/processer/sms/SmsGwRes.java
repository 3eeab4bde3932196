package com.alipay.aliusergw.biz.shared.processer.sms;

public class SmsGwRes {}
