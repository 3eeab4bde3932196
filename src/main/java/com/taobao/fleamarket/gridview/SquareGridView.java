package com.taobao.fleamarket.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.x.XUtil;

/**
 * A square cell of the photo grid (as tall as it is wide). The adapter inflates the cell's layout
 * into it, injects its views and binds it to one GridViewItemBean.
 */
public abstract class SquareGridView extends FrameLayout {
    private GridViewAdapter mGridViewAdapter;

    public SquareGridView(Context context) {
        super(context);
    }

    public SquareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public GridViewAdapter getGridViewAdapter() {
        return mGridViewAdapter;
    }

    void setGridViewAdapter(GridViewAdapter adapter) {
        mGridViewAdapter = adapter;
    }

    /** Binds the @XView fields to the views of the inflated cell layout. */
    public void inject(View convertView) {
        XUtil.inject(this, convertView);
    }

    /** Puts the cell back in its plain state before it is bound again. */
    public abstract void resetVew();

    public abstract void initView(GridViewItemBean itemBean);

    /** The bound item's index among the pictures, or -1 for cells that are no picture. */
    public abstract int getViewIndex();
}
