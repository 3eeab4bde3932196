/*
 * fillAttentions rebuilds the list on each call. It removes the old lines, then adds one plain
 * TextView per reminder in list order and shows the view. When the info, its list, or the list's
 * contents are missing, it hides the view instead.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.activity.transaction.model.TradeAttentionInfo;

/**
 * The order's reminders, one line each; hidden when there are none.
 */
public class Attentions extends LinearLayout {

    public Attentions(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Attentions(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void fillAttentions(TradeAttentionInfo info) {
        // Old lines are removed first, so a refill with no reminders leaves nothing behind under
        // the hidden view.
        removeAllViews();
        if (info == null || info.attentions == null || info.attentions.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (String attention : info.attentions) {
            TextView line = new TextView(getContext());
            line.setText(attention);
            addView(line);
        }
        setVisibility(VISIBLE);
    }
}
