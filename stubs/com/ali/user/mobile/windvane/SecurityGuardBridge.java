package com.ali.user.mobile.windvane;

public class SecurityGuardBridge {}
