package com.ali.user.mobile.resource.base;

public interface ResourceIds {
    public static class StringResources {
    }
}
