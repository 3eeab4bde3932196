package com.youdu.core;

public class XAdContextParameters {}
