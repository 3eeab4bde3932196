/*
 * ListView with endless scrolling at the bottom. The scroll listener installed at construction
 * calls the ListStateListener's onNextPage once the last row is visible and hasMore(true) is set,
 * then stays silent until requestNextPageComplete clears the pending flag. With
 * useDefaultLoadingFooter(true), hasMore attaches the inflated loading footer and
 * requestNextPageComplete hides and removes it. The same listener forwards scroll positions, idle
 * stops and a far-scrolled flag. Touch interception leaves mostly horizontal drags to child views,
 * and drawing and touch dispatch swallow IndexOutOfBoundsException.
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

public class FishListView extends ListView {
    /**
     * Horizontal and vertical travel since the last ACTION_DOWN, the last touch point, and the
     * signed vertical step of the latest move.
     */
    private float xDistance, yDistance, xLast, yLast,yDisplace;
    private ListStateListener mStateListener;
    private boolean mHasMore;
    /**
     * Set when onNextPage fires and cleared only by requestNextPageComplete, so one end-of-list
     * scroll yields one page request.
     */
    private boolean isRequestingNextPage; // 防止重复请求
    private boolean mUseDefaultFooter;
    private View mBottomView;
    private Context mContext;
    public FishListView(Context context, AttributeSet attrs) {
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
     * Only an empty View is added as the footer here; mBottomView stays detached until
     * hasMore(true) runs with the default footer enabled.
     */
    private void initBottomView() {
        if (null != mContext) {
            mBottomView = LayoutInflater.from(mContext).inflate(
                    R.layout.home_item_bottom, null);
            addFooterView(new View(mContext));
        }
    }

    /**
     * Removing the footer before adding it keeps repeated hasMore(true) calls from stacking
     * several copies of the same footer.
     */
    public FishListView hasMore(boolean hasMore) {
        mHasMore = hasMore;
        if (mHasMore && mUseDefaultFooter) {
            removeFooterView(mBottomView);
            addFooterView(mBottomView);
            mBottomView.setVisibility(View.VISIBLE);
        }
        return this;
    }

	public FishListView useDefaultLoadingFooter(boolean useDefaultFooter) {
		this.mUseDefaultFooter = useDefaultFooter;
		return this;
	}
    
    public FishListView listStateListener(ListStateListener listStateListener) {
        mStateListener = listStateListener;
        return this;
    }

    /**
     * Must be called after each page load, failed or not, or onNextPage never fires again because
     * isRequestingNextPage stays true.
     */
    public void requestNextPageComplete() {
        isRequestingNextPage = false;
        if (mUseDefaultFooter) {
        	mBottomView.setVisibility(View.GONE);
            removeFooterView(mBottomView);
        }
        
    }

    public interface ListStateListener {
        public void onListScrollStopped();
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);
        public void onNextPage();
        public void onScrollTooLong(boolean longScroll);
    }

    private void initScrollListener() {
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (mStateListener != null) {
                          mStateListener.onListScrollStopped();
                        }
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Nothing is reported while there is no adapter or the adapter is empty, so an
                // empty list never asks for a next page.
                if (null != getAdapter() && !getAdapter().isEmpty()) {

                    if (mStateListener != null) {
                        mStateListener.onScroll(view, firstVisibleItem, visibleItemCount,
                                totalItemCount);
                    }

                    if(!isRequestingNextPage){
                        // The last row is visible when the visible rows reach the total, e.g.
                        // first 15 + 5 visible == 20 total.
                        if ((visibleItemCount + firstVisibleItem == totalItemCount)
                                && mHasMore) {
                            if(mStateListener != null){
                                mStateListener.onNextPage();
                            }
                            isRequestingNextPage = true;
                        }

                        // Reports true once the first visible row is at position 10 or beyond.
                        // Like the page check, this is skipped while a page request is pending.
                        if(mStateListener != null && firstVisibleItem>=10){
                            mStateListener.onScrollTooLong(true);
                        } else if(mStateListener != null) {
                            mStateListener.onScrollTooLong(false);
                        }
                    }

                }
            }
        });

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An IndexOutOfBoundsException or StackOverflowError during child drawing is printed and
        // that frame's drawing is dropped instead of crashing.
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
        // Sums absolute movement on each axis, e.g. moves of (+6,+2) then (+5,-3) give x 11 and y
        // 5, so the list does not intercept and a horizontally scrolling child keeps the gesture.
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
		// If dispatch throws IndexOutOfBoundsException, the event is reported as not consumed
		// (false).
		try {
		    result = super.dispatchTouchEvent(ev);
		} catch (IndexOutOfBoundsException e) {
		    e.printStackTrace();
		}
	    return result;
	}
}
