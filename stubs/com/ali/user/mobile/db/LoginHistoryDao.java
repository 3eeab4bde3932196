package com.ali.user.mobile.db;

public class LoginHistoryDao {}
