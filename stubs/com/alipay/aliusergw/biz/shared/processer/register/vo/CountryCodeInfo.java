package com.alipay.aliusergw.biz.shared.processer.register.vo;

public class CountryCodeInfo {}
