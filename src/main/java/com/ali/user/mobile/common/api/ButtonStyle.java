/*
 * Plain holder of text color and background for a login page button.
 */
package com.ali.user.mobile.common.api;

public class ButtonStyle {
    public int textColor;
    public int background;
}
