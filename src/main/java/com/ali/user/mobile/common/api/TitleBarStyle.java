package com.ali.user.mobile.common.api;

/**
 * Public mutable fields; an unset height or background reads as zero.
 */
public class TitleBarStyle {
    public int background;
    public int height;
}
