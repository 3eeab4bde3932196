package com.ali.user.mobile.ui.res;

public interface ResourceIds {}
