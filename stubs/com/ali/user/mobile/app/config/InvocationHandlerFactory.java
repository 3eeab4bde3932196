package com.ali.user.mobile.app.config;

public class InvocationHandlerFactory {}
