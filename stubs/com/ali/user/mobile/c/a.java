package com.ali.user.mobile.c;

public interface a {}
