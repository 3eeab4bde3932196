package com.alibaba.security.biometrics.auth.processor;

public class AuthActivityProcessor {}
