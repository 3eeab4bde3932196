/*
 * Custom RelativeLayout whose three constructors all route to init. init inflates the
 * image_scroll_cell layout as children of this view and keeps the context and the inflate result
 * in fields.
 */
package com.taobao.fleamarket.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;

public class VideoNewPeopleGuideView extends RelativeLayout{

    private Context mContext;
    private View mRootView;


    public VideoNewPeopleGuideView(final Context context) {
        super(context);
        init(context);
    }

    public VideoNewPeopleGuideView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoNewPeopleGuideView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // With a root given and attachToRoot true, inflate returns the root, so mRootView is this
        // view itself.
        mRootView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.image_scroll_cell, this, true);
    }
}
