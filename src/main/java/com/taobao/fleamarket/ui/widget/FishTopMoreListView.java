/*
 * ListView that loads older pages at the top. A loading header is added hidden at construction;
 * when the user has drag-scrolled and the first row (the header) comes into view while
 * hasMore(true) is set, the header is shown and the ListStateListener's onNextPage is called.
 * Further requests are blocked until requestNextPageComplete clears the flag and hides the header.
 * Touch handling and error swallowing in drawing and dispatch match the bottom-loading list.
 */
package com.taobao.fleamarket.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.fleamarket.R;

public class FishTopMoreListView extends ListView {
    private float xDistance, yDistance, xLast, yLast,yDisplace;
    private ListStateListener mStateListener;
    private boolean mHasMore;
    /**
     * Set when onNextPage fires and cleared only by requestNextPageComplete, so each top-reaching
     * scroll asks for one page.
     */
    private boolean isRequestingNextPage; // 防止重复请求
    private View mHeaderView;
    private Context mContext;
    public FishTopMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

    private void init(Context context) {
        mContext = context;
        initBottomView();
        initScrollListener();
        mHasMore = false;
    }

    /**
     * The header is a real list row at position 0, so firstVisibleItem == 0 means the header
     * itself is on screen.
     */
    private void initBottomView() {
        if (null != mContext) {
            mHeaderView = LayoutInflater.from(mContext).inflate(
                    R.layout.topmore_listview_bottom, null);
            addHeaderView(mHeaderView);
            mHeaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the bottom-loading list, this returns nothing and does not change any view; it only
     * gates the next onNextPage.
     */
    public void hasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    
    public FishTopMoreListView listStateListener(ListStateListener listStateListener) {
        mStateListener = listStateListener;
        return this;
    }

    /**
     * Must be called after each load, or the header stays visible and no further page is
     * requested.
     */
    public void requestNextPageComplete() {
        isRequestingNextPage = false;
        mHeaderView.setVisibility(View.GONE);
    }

    public interface ListStateListener {
        public void onListScrollStopped();
        public void onNextPage();
        public void onScrollTooLong(boolean longScroll);
    }

    private void initScrollListener() {
        setOnScrollListener(new OnScrollListener() {
            // Becomes true only on a finger-driven scroll, so the initial layout showing row 0
            // does not trigger a load; it is reset after each request.
            private boolean isScroll = false;
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScroll = true;
                }
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mStateListener != null) {
                    mStateListener.onListScrollStopped();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Every callback here needs a listener; without one no page request or far-scroll
                // flag is ever produced.
                if (null != getAdapter() && !getAdapter().isEmpty() && !isRequestingNextPage && mStateListener != null) {
                    if(firstVisibleItem == 0 && isScroll && mHasMore){
                        mHeaderView.setVisibility(View.VISIBLE);
                        mStateListener.onNextPage();
                        isRequestingNextPage = true;
                        isScroll = false;
                    }
                    // True once the first visible row is at position 10 or further; this check
                    // also stops while a request is pending.
                    if(firstVisibleItem>=10){
                        mStateListener.onScrollTooLong(true);
                    } else {
                        mStateListener.onScrollTooLong(false);
                    }
                }
            }
        });

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Accumulated absolute travel decides the gesture: when horizontal travel exceeds
        // vertical, the list declines to intercept so children can scroll sideways.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX()	;
                final float curY = ev.getY();
                yDisplace = curY - this.yLast;
                xDistance += Math.abs(curX - this.xLast);
                yDistance += Math.abs(this.yDisplace);
                this.xLast = curX;
                this.yLast = curY;
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
		    result = super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
		    e.printStackTrace();
		}
	    return result;
	}
}
