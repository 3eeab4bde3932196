package com.ali.user.mobile.res.ui;

public interface ResourceIds {
    public static interface ColorIds {
    }

    public static interface DimenIds {
    }

    public static interface DrawableIds {
    }

    public static interface LayoutIds {
    }

    public static interface StyleIds {
    }

    public static interface ViewIds {
    }
}
