package com.alipay.aliusergw.biz.shared.processer.common.vo;

public class H5UrlReq {}
