package com.ali.user.mobile.device;

public class PhoneInfo {}
