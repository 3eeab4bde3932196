package com.youdu.constant;

public class SDKConstant {}
