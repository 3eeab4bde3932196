package com.youdu.core;

public class XAdSDKAppContextInterface {}
