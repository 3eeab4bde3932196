package com.ali.user.mobile.ui.resource;

public interface ResourceIds {
    public static interface ViewIds {
    }
}
