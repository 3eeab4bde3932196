package com.ali.user.mobile.common.config;

public class AppearanceExtensions {}
