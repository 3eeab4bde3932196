package com.ali.user.mobile.utils;

public class BackgroundExecutor2 {}
