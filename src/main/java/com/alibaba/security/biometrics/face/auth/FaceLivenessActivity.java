package com.alibaba.security.biometrics.face.auth;

/** The face capture screen that the introduction leads to (see FaceCaptchaActivity). */
public class FaceLivenessActivity extends FaceCaptchaActivity {
}
