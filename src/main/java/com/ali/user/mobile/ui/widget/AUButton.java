/*
 * A Button that sets its text color and background resource from the global login page appearance
 * config in ApiConfig.mAppreanceExtentions. Each of the three constructors calls initView after
 * the superclass constructor, and the platform defaults stay when the config or its button style
 * is null.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ali.user.mobile.common.api.ApiConfig;
import com.ali.user.mobile.common.api.ButtonStyle;
import com.ali.user.mobile.common.api.LoginPageConfig;

/**
 * 自动根据AppreanceExtentions设置样式的Button
 *
 */
public class AUButton extends Button {

    public AUButton(Context context) {
        super(context);
        initView(context);
    }

    public AUButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AUButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The config is read once, at construction, so a style set later does not restyle existing
        // buttons.
        LoginPageConfig other = ApiConfig.mAppreanceExtentions;
        if (null != other && null != other.getButtonStyle()) {
            ButtonStyle buttonStyle = other.getButtonStyle();
            this.setTextColor(buttonStyle.textColor);
            this.setBackgroundResource(buttonStyle.background);
        }
    }
}
