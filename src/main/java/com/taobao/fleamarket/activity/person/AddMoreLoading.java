/*
 * Builds its row entirely in code: a small spinner and a text label, centred, with padding all
 * round and a half-size gap before the label.
 */
package com.taobao.fleamarket.activity.person;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The list footer shown while the next page loads: a spinner and a word. */
public class AddMoreLoading extends LinearLayout {
    public AddMoreLoading(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; at density 3.0 this is 36 px, so the label's left gap is 18
        // px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(activity);
        text.setText("加载中...");
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text);
    }
}
