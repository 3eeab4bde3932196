/*
 * Builds a profile row in code: a title from the layout's android:text, then a 48 dp square
 * avatar, then an arrow. The title takes the spare width, so the avatar and arrow sit together at
 * the right end. setCenter passes a user id to the avatar view; what it shows for that id is up to
 * FishAvatarImageView.
 */
package com.taobao.fleamarket.forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.imageview.FishAvatarImageView;
/**
 * Profile row: a title, the user's avatar and an arrow to change it.
 * The title comes from android:text in the layout.
 */
public class OptionalTIIForm extends LinearLayout {
    private final FishAvatarImageView mCenter;

    public OptionalTIIForm(Context context) {
        this(context, null);
    }

    public OptionalTIIForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding in pixels, e.g. 36 px at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Only android:text is asked for, so index 0 is the title; the array is recycled once
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        addTitle(context, title, 1);
        mCenter = new FishAvatarImageView(context);
        // The avatar is a fixed 48 dp square: at density 2.0 that is 96 by 96 px, whatever the
        // size of the picture.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(mCenter, new LayoutParams(size, size));
        addArrow(context);
    }

    /** Shows the avatar of the user with this id. */
    public void setCenter(String userId) {
        mCenter.setUserId(userId);
    }

    private TextView addTitle(Context context, CharSequence title, float weight) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        // A positive weight sets width 0 and lets the weight decide; weight 0 keeps wrap_content.
        addView(titleView, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return titleView;
    }

    private void addArrow(Context context) {
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(com.taobao.fleamarket.R.drawable.entry_arrow);
        addView(arrow);
    }
}
