package com.alibaba.security.biometrics.build;

public interface FaceDetector {}
