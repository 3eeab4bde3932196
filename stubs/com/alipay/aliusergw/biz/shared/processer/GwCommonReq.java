package com.alipay.aliusergw.biz.shared.processer;

public class GwCommonReq {}
