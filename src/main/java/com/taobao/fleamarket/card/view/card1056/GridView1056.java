package com.taobao.fleamarket.card.view.card1056;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a list row: it takes the height of all its rows instead of scrolling.
 */
public class GridView1056 extends GridView {

    public GridView1056(Context context) {
        super(context);
    }

    public GridView1056(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView1056(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
