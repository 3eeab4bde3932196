package com.ali.user.mobile.customize.appearance;

public class AppearanceConfig {}
