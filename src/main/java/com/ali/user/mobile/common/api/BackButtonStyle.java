/*
 * Plain holder of appearance values for the login page back button.
 */
package com.ali.user.mobile.common.api;

public class BackButtonStyle {
    public int textColor;
    public float textSize;
    public int layoutHeight;
    public int paddingLeft;
    public int background;
}
