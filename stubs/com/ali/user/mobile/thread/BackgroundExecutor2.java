package com.ali.user.mobile.thread;

public class BackgroundExecutor2 {}
