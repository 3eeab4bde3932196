/*
 * Builds a horizontal row in code with 12dp padding on every side and one dark-grey text view, and
 * callers change only that text.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A table row that shows its value on the right; the whole row is tappable. */
public class AUAbsTableView extends LinearLayout {
    private final TextView rightText;

    public AUAbsTableView(Context context) {
        this(context, null);
    }

    public AUAbsTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 12dp to pixels: on a screen of density 2.0 this gives 24 px, and the int cast
        // truncates any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // This replaces the gravity set three lines up, so the child sits vertically centred and
        // is pushed to the right edge.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        rightText = new TextView(context);
        rightText.setTextColor(Color.DKGRAY);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }
}
