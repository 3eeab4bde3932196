package com.taobao.fleamarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The rows of share buttons in the share menu; single line keeps only the first row.
 */
public class ShareMenuViewGroup extends LinearLayout {

    public ShareMenuViewGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ShareMenuViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSingleLine(boolean singleLine) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(singleLine ? View.GONE : View.VISIBLE);
        }
    }
}
