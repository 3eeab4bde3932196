package com.ali.user.mobile.info;

public class PhoneInfo {}
