/*
 * Lays out visible children as wrapping rows; onMeasure and onLayout walk the children with the
 * same rule, so the measured height matches the rows placed. A child starts a new row when it is
 * the first visible one or no longer fits the remaining width; a row past maxRows ends the walk in
 * measuring and collapses the rest in layout.
 */
package com.taobao.fleamarket.user.person.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The user's tags as chips that fill a row left to right and wrap to the next one. Rows beyond
 * the maximum are not shown.
 */
public class LikesViewGroup extends ViewGroup {
    /**
     * Gap after each chip in a row, 8 dp, and the default gap between rows.
     */
    private final int marginWidth;
    private int marginHeight;
    private int maxRows = Integer.MAX_VALUE;
    private View parentView;

    public LikesViewGroup(Context context) {
        this(context, null);
    }

    public LikesViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        marginWidth = (int) (8 * context.getResources().getDisplayMetrics().density);
        marginHeight = marginWidth;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public void setViewMarginHeight(int marginHeight) {
        this.marginHeight = marginHeight;
        requestLayout();
    }

    /** The layout that holds this group: its width is the room for the chips when none is given. */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && parentView != null) {
            // With no width limit from the spec, the held layout's width is used; it is 0 until
            // that layout has been laid out.
            width = parentView.getWidth();
        }
        int room = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rows = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each chip may be at most as wide as a row; a negative room is clamped to 0.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(room, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // x > 0 lets a chip wider than a row sit alone on an empty row. Example: room 300, gap
            // 16, chips 100 wide: after two chips x is 232, and 232 + 100 > 300 starts a new row.
            if (rows == 0 || (x > 0 && x + w > room)) {
                if (rows == maxRows) {
                    break;
                }
                // Adds the finished row's height and the row gap; nothing is added before the
                // first row.
                height += rows == 0 ? 0 : rowHeight + marginHeight;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += w + marginWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With no visible child, or maxRows 0, only the padding remains.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int room = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rows = 0;
        int rowHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (full || rows == 0 || (x > 0 && x + w > room)) {
                if (full || rows == maxRows) {
                    full = true;
                    // Chips beyond maxRows get an empty frame at the corner, so they take no
                    // space.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                y += rows == 0 ? 0 : rowHeight + marginHeight;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w + marginWidth;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
