/*
 * Builds a settings row in code: a title from the layout's android:text and, at the right end, a
 * SlidingToggleButton. The constructor sets a horizontal, vertically centred layout with 12 dp
 * padding, then adds the title before the switch, so the switch sits to the right.
 * getSlidingToggleButton lets callers read or set the switch and listen to it.
 */
package com.taobao.fleamarket.forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.ui.SlidingToggleButton;
/**
 * Settings row: a title and an on/off switch.
 * The title comes from android:text in the layout.
 */
public class OptionalFormE3_SlidingToggle extends LinearLayout {
    private final SlidingToggleButton mToggle;

    public OptionalFormE3_SlidingToggle(Context context) {
        this(context, null);
    }

    public OptionalFormE3_SlidingToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels, e.g. 24 px at density 2.0; the cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Only android:text is requested, so index 0 holds the title; the array must be recycled
        // after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        // Weight 1 makes the title take all the width the switch leaves, which pushes the switch
        // to the right end.
        addTitle(context, title, 1);
        mToggle = new SlidingToggleButton(context);
        addView(mToggle);
    }

    public SlidingToggleButton getSlidingToggleButton() {
        return mToggle;
    }

    private TextView addTitle(Context context, CharSequence title, float weight) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // A positive weight gives width 0 so the weight decides the width; weight 0 keeps
        // wrap_content.
        addView(titleView, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return titleView;
    }

    private void addArrow(Context context) {
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(com.taobao.fleamarket.R.drawable.entry_arrow);
        addView(arrow);
    }
}
