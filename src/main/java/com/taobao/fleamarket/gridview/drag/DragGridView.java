/*
 * Lets cells of a grid be moved by long press and drag, with the listener deciding which cells may
 * move and doing the actual moves. A long press that the listener allows records the position and
 * dims that cell. While a position is recorded, touch events are taken over: each move over
 * another cell asks onChangeView, and lifting or cancelling the touch ends the drag.
 */
package com.taobao.fleamarket.gridview.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose cells can be moved: a long press on a cell that the listener lets drag picks it
 * up, and moving the finger over another cell asks the listener to move it there.
 */
public class DragGridView extends GridView {

    public interface DragGridViewListener {
        boolean canDrag(View view);

        /** Moves the cell at fromIndex to toIndex; true if it moved. */
        boolean onChangeView(int fromIndex, int toIndex);

        void resetDrag();

        void onStartDrag();
    }

    private DragGridViewListener mDragGridViewListener;
    /**
     * Position of the dragged cell; INVALID_POSITION means no drag is in progress.
     */
    private int mDragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unhandled, so no drag starts.
                if (mDragGridViewListener == null || !mDragGridViewListener.canDrag(view)) {
                    return false;
                }
                mDragPosition = position;
                view.setAlpha(0.5f);
                mDragGridViewListener.onStartDrag();
                return true;
            }
        });
    }

    public void setDragGridViewListener(DragGridViewListener listener) {
        mDragGridViewListener = listener;
    }

    public boolean isDragging() {
        return mDragPosition != INVALID_POSITION;
    }

    /** Drops a cell being dragged where it is now. */
    public void cancelDragAction() {
        if (isDragging()) {
            mDragPosition = INVALID_POSITION;
            // Restores every visible cell's alpha, since the dimmed cell may have moved since the
            // drag began.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setAlpha(1f);
            }
            if (mDragGridViewListener != null) {
                mDragGridViewListener.resetDrag();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The dragged position follows the finger only when the listener reports a move; a
                // refusal keeps the old position.
                if (position != INVALID_POSITION && position != mDragPosition
                        && mDragGridViewListener.onChangeView(mDragPosition, position)) {
                    mDragPosition = position;
                    // Posted so the dimming runs after the adapter's change is laid out; the child
                    // at the new position, offset by the first visible position, is then the one
                    // dimmed.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            View dragged = getChildAt(mDragPosition - getFirstVisiblePosition());
                            for (int i = 0; i < getChildCount(); i++) {
                                getChildAt(i).setAlpha(getChildAt(i) == dragged ? 0.5f : 1f);
                            }
                        }
                    });
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelDragAction();
                return true;
        }
        // While dragging, every touch is consumed, including down and other actions, so the grid
        // neither scrolls nor clicks.
        return true;
    }
}
