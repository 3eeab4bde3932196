package com.alibaba.security.biometrics;

public class AuthContext {}
