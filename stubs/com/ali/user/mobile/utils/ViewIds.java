package com.ali.user.mobile.utils;

public interface ViewIds {}
