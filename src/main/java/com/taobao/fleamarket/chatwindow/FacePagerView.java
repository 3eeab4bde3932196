/*
 * Shows one page of face items in a four-column grid and turns taps, long presses and drags into
 * listener calls. A tap reports the item with its index across the category, offset by the page's
 * start number. A long press reports the pressed item, sets a flag and sends touch events of the
 * grid and of the given ViewPager to one shared listener. While the flag is set, each move reports
 * a newly touched cell, and lifting the finger reports null and clears the flag. The grid fills
 * only once both the injected grid and the item list exist, so inject and setFaceItems may come in
 * either order.
 */
package com.taobao.fleamarket.chatwindow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class FacePagerView extends FrameLayout {
    @XView(R.id.exp_grid_view)
    private GridView expGridView;
    private FaceGridViewAdapter expPagerAdapter;
    private FaceWindowViewListener mFaceWindowViewListener;

    private List<FaceItem> faceItems;
    private ViewPager viewPager;

    private boolean isOnLongClick = false;
    private int mX;
    private int mY;
    private int startPagerNum = 0;

    /**
     * Returns false while no long press is active, so the grid keeps its normal tap and long-press
     * handling; once a long press is active, it consumes every event it gets.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = false;
            if (isOnLongClick) {
                result = true;

                mX = (int) event.getX();
                mY = (int) event.getY();

                switch (event.getAction()) {
                //down
                case MotionEvent.ACTION_DOWN:
                    break;

                //抬起
                case MotionEvent.ACTION_UP:
                    isOnLongClick = false;
                    // Reset so that the next long press reports its first cell, even when that is
                    // the same cell as last time.
                    lastPosition = -1;
                    if (mFaceWindowViewListener != null) {
                        // Null tells the listener that the touch has ended and no item is under
                        // the finger.
                        mFaceWindowViewListener.onChangeTouchItem(null);
                    }
                    break;

                //移动
                case MotionEvent.ACTION_MOVE:
                    touchFaceView(mX, mY);
                    break;
                }
            }
            return result;
        }
    };

    public FacePagerView(Context context) {
        super(context);
        init();
    }

    public FacePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FacePagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void inject(View view) {
        // Injects only on the first call; later calls just refill the grid.
        if (expGridView == null) {
            XUtil.inject(this, view);
        }
        fillView();
    }

    private void init() {
        expPagerAdapter = new FaceGridViewAdapter(getContext());
    }

    private void fillView() {
        if (expGridView == null || faceItems == null) {
            return;
        }

        expGridView.setNumColumns(4);
        expGridView.setAdapter(expPagerAdapter);
        expPagerAdapter.addItemTop(faceItems);
        expPagerAdapter.notifyDataSetChanged();

        //点击表情事件
        expGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFaceWindowViewListener != null && view.getTag() != null && view.getTag() instanceof FaceItem) {
                    FaceItem faceItem = (FaceItem) view.getTag();

                    // Example: the second page starts at 8, so its third cell (position 2) is
                    // reported as 10.
                    mFaceWindowViewListener.onChangedItem(startPagerNum + position, faceItem);
                }
            }
        });

        //长按表情事件
        expGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() != null && view.getTag() instanceof FaceItem) {
                    FaceItem faceItem = (FaceItem) view.getTag();
                    if (mFaceWindowViewListener != null) {
                        mFaceWindowViewListener.onChangeTouchItem(faceItem);
                    }
                    // Arms the shared touch listener; it stays armed until ACTION_UP clears the
                    // flag.
                    isOnLongClick = true;

                    //设置 viewPager 不能滑动动作
                    if (viewPager != null && mFaceWindowViewListener != null) {
                        viewPager.setOnTouchListener(onTouchListener);
                    }
                }
                // Always consumes the long press, so no tap is reported when the finger lifts.
                return true;
            }
        });

        //gridView touch 事件
        expGridView.setOnTouchListener(onTouchListener);
    }

    /**
     * Adapter position last reported while dragging; -1 means none yet.
     */
    private int lastPosition = -1;

    /**
     * 触摸表情 调出 展示浮层
     *
     * @param x
     * @param y
     */
    private void touchFaceView(int x, int y) {
        try {
            // pointToPosition gives -1 over no cell; that case is ignored, so the item reported
            // last stays in place.
            int position = expGridView.pointToPosition(x, y);
            // 判断当前位置是否与上一次不同
            if (position != -1 && position != lastPosition) {
                lastPosition = position;
                // pointToPosition already returns the adapter position, so the adapter is
                // queried with it directly, whatever the scroll offset.
                FaceItem faceItem = expPagerAdapter.getItem(position);
                if (faceItem != null && mFaceWindowViewListener != null) {
                    mFaceWindowViewListener.onChangeTouchItem(faceItem);
                }
            }
        } catch (Throwable tr) {
            // Debug builds rethrow the failure wrapped in a RuntimeException; other builds only
            // record it with the tracker.
            if (EnvConfig.env.getDebug()) {
                throw new RuntimeException(tr);
            }
            ArchiveTracker.track("touchFaceView", tr);
        }
    }

    public void setFaceItems(List<FaceItem> faceItems) {
        this.faceItems = faceItems;
        fillView();
    }

    public void setExpWindowViewListener(FaceWindowViewListener l) {
        mFaceWindowViewListener = l;
    }

    /**
     * Index of this page's first item within the category; it is added to every tapped position.
     */
    public void setStartPagerNum(int startPagerNum) {
        this.startPagerNum = startPagerNum;
    }

    /**
     * Pager whose touch events are sent to the shared listener once a long press starts.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
