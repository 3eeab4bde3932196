/*
 * Hooks for restyling a page-state view's icon, main text, tip text and content container, each
 * handed over as the view to change.
 */
package com.taobao.fleamarket.pagestate;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface CommonPageStateContext {
    void transformStateIcon(ImageView iconView);
    void transformStateText(TextView textView);
    void transformStateTip(TextView textView);
    void transformContentView(RelativeLayout contentView);
}
