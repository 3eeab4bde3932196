/*
 * Builds a profile row in code: an icon at the left, a title from the layout's android:text in the
 * middle, and a text at the right. The constructor adds the three children in that order inside a
 * horizontal, vertically centred layout with 12 dp padding. The icon and the right text start
 * empty and are filled by callers through getLeftView and getRightView. Here getLeftView returns
 * the icon, not the title.
 */
package com.taobao.fleamarket.forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
/**
 * Profile row: an icon, a title and a value or action text at the right.
 * The title comes from android:text in the layout.
 */
public class OptionalFormE4 extends LinearLayout {
    private final FishImageView mLeftView;
    private final FishTextView mRightView;

    public OptionalFormE4(Context context) {
        this(context, null);
    }

    public OptionalFormE4(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels, e.g. 36 px at density 3.0; the fraction is dropped.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Only android:text is requested, so index 0 is the title; the array is recycled right
        // after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        // The icon is added with default layout params and no image.
        mLeftView = new FishImageView(context);
        addView(mLeftView);
        // With weight 1 the title fills the width between the icon and the right text, which keeps
        // that text at the right end.
        addTitle(context, title, 1);
        mRightView = new FishTextView(context);
        addView(mRightView);
    }

    public FishImageView getLeftView() {
        return mLeftView;
    }

    public FishTextView getRightView() {
        return mRightView;
    }

    private TextView addTitle(Context context, CharSequence title, float weight) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // A positive weight gives width 0 so the weight shares the free space; weight 0 keeps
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
