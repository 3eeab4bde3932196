package com.ali.user.mobile.core.config;

public class AppConfig {}
