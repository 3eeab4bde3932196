/*
 * Preference category header with the app's background color, and with black text when the bound
 * view is a TextView.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;

public class MyPreferecneCategory extends PreferenceCategory {

    public MyPreferecneCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyPreferecneCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPreferecneCategory(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.bg_color));
        // The text color is only set when the bound view itself is a TextView. Other layouts keep
        // their default text color.
        if(view instanceof TextView) {
            ((TextView) view).setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }
}
