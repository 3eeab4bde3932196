package com.ali.user.mobile.resources.generated;

public interface ResourceIds {}
