package com.ali.user.mobile.resource.generated;

public interface ResourceIds {}
