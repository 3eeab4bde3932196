package com.alibaba.security.biometrics.build;

public class ErrorMessages {}
