package com.ali.user.mobile.app.report.login;

public class LoginReporter {}
