package com.ali.user.mobile.resource.ids;

public interface ResourceIds {
    public static interface DrawableIds {
    }

    public static interface LayoutIds {
    }

    public static interface ViewIds {
    }
}
