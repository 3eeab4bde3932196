package com.alibaba.security.biometrics.log;

public interface Logger {}
