package com.ali.user.mobile.utils;

public class AccountUtils {}
