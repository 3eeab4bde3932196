package com.alipay.mobile.framework.lbsinfo;

public class AU_LBSInfoGather {}
