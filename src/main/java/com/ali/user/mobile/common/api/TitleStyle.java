package com.ali.user.mobile.common.api;

/**
 * textSize is an int here, unlike the float in BackButtonStyle.
 */
public class TitleStyle {
    public int textColor;
    public int textSize;
}
