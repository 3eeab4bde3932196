/*
 * Shows face items in an eight-column grid and reports taps and long-press drags to
 * mFaceWindowViewListener. fillView attaches the adapter, loads faceItems and installs the
 * listeners. A tap becomes either a delete or an emoji input. A long press switches into preview
 * mode through isOnLongClick. In that mode, each move reports the face under the finger through
 * onChangeTouchItem until ACTION_UP clears the preview with null. One touch listener is shared by
 * the grid and, during a long press, by viewPager.
 */
package com.taobao.fleamarket.chatwindow.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;

public class EmojiGridPagerView extends GridPagerView {
	/**
	 * Gates the shared touch listener. A long press sets it and ACTION_UP clears it. While it is
	 * false, touches return false and normal scrolling and clicking proceed.
	 */
	protected boolean isOnLongClick = false;
	protected int mX;
	protected int mY;
    /**
     * Stays 0 until fillView runs. The click handler reads it at click time to work out the delete
     * positions.
     */
    private int numColumns = 0;
    /**
     * Only setStartPagerNum writes this, and nothing in this class reads it.
     */
    protected int startPagerNum = 0;

	public EmojiGridPagerView(Context context) {
		super(context);
	}

	public EmojiGridPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiGridPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		expPagerAdapter = new EmojiGridViewAdapter(getContext());
	}

	@Override
	protected void fillView() {
		// Without a grid or data, nothing is attached and no listeners are set.
		if (expGridView == null || faceItems == null) {
			return;
		}
        numColumns = 8;
        expGridView.setNumColumns(numColumns);//每行8个表情，位置 numColumns*3-1 和 numColumns*6-1 是删除键
		expGridView.setAdapter(expPagerAdapter);
		// notifyDataSetChanged is needed after adding items so the grid redraws with them.
		expPagerAdapter.addItemTop(faceItems);
		expPagerAdapter.notifyDataSetChanged();
		setListener();
	}

	private void setListener() {
        if(expGridView == null){
            return;
        }
         expGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //计算删除键的位置
                int delete1 = numColumns*3-1;
                int delete2 = numColumns*6-1;

                if (mFaceWindowViewListener != null
                        && view.getTag() != null
                        && view.getTag() instanceof FaceItem) {
                    FaceItem bean = (FaceItem) view.getTag();
                    // Both conditions must hold for a delete. For example, position 23 with a null
                    // face calls onClickDelete, but a real face at 23 is sent as emoji input.
                    if((position == delete1 || position == delete2)
                            && bean.face == null){
                        mFaceWindowViewListener.onClickDelete();
                    }else{
                        mFaceWindowViewListener.onInputEmoji(
                                bean);
                    }
                }
            }
        });
		expGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view.getTag() != null
						&& view.getTag() instanceof FaceItem) {
					FaceItem faceItem = (FaceItem) view.getTag();
					if (mFaceWindowViewListener != null) {
						mFaceWindowViewListener.onChangeTouchItem(faceItem);
					}
                    // lastPosition is reset to -1 so the first move reports again, even over the
                    // pressed cell.
                    isOnLongClick = true;
                    lastPosition = -1;
                    // The pager gets the same listener, so preview handling also runs for touches
                    // the pager receives.
                    if (viewPager != null && mFaceWindowViewListener != null) {
                        viewPager.setOnTouchListener(onTouchListener);
                    }
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
        expGridView.setOnTouchListener(onTouchListener);
	}

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isOnLongClick) {
                return false;
            }
            mX = (int) event.getX();
            mY = (int) event.getY();
            // ACTION_UP ends preview mode, and the null tells the listener to clear the
            // highlighted face.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    isOnLongClick = false;
                    if (mFaceWindowViewListener != null) {
                        mFaceWindowViewListener.onChangeTouchItem(null);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchFaceView(mX, mY);
                    break;

            }
            // Every event is consumed while in preview mode, so the grid and pager do not react to
            // the drag.
            return true;
        }
    };

    /**
     * Remembers the last reported cell so repeated moves inside one cell notify only once.
     */
    private int lastPosition = -1;

    private void touchFaceView(int x, int y) {
        try {
            int position = expGridView.pointToPosition(x, y);
            // pointToPosition gives -1 when the point is over no item. For example, moving within
            // cell 10 reports 10 once, then nothing until another cell is entered.
            if (position == -1 || position == lastPosition) {
                return;
            }
            lastPosition = position;
            // The item is read at the adapter position that pointToPosition returns. With position
            // 10, that is item 10.
            FaceItem faceItem = ((FaceItem) expPagerAdapter.getItem(position));
            if(faceItem!=null && mFaceWindowViewListener!=null){
                mFaceWindowViewListener.onChangeTouchItem(faceItem);
            }
        } catch (Throwable e) {
            // In debug builds the error is rethrown. Otherwise it is logged and swallowed, so the
            // drag preview keeps running.
            if(EnvConfig.SesameUrlProvider.getDebug()){
                //发现崩溃了,debug模式,throw出来
                throw new RuntimeException(e);
            }else{
                ArchiveTracker.logError("touchFaceView",e);
            }
        }
    }


    public void setStartPagerNum(int pagerNum) {
        this.startPagerNum = pagerNum;
    }
}
