package com.ali.user.mobile.res.values;

public interface ResourceIds {}
