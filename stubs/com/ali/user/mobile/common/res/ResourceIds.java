package com.ali.user.mobile.common.res;

public interface ResourceIds {
    public static class DimenRes {
    }

    public static class DrawableRes {
    }

    public static class LayoutRes {
    }

    public static class StringRes {
    }
}
