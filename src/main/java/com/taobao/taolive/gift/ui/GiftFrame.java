package com.taobao.taolive.gift.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.taolive.gift.view.GiftShowingItemView;
import com.taobao.taolive.gift.viewmodel.GiftShowingModel;
import com.taobao.taolive.ui.BaseFrame;

import java.util.LinkedList;

/**
 * The live room's gift rows: each gift sent in the room slides in as a row (who, which gift, how
 * many in a row) and leaves after a while; a repeat of the same sender and gift only raises the
 * row's count. Gifts that find no free row wait their turn.
 */
public class GiftFrame extends BaseFrame {

    static final int ROWS = 2;
    static final long SHOW_TIME = 3000;

    private final GiftShowingItemView[] mRows = new GiftShowingItemView[ROWS];
    private final Runnable[] mHides = new Runnable[ROWS];
    private final LinkedList<GiftShowingModel> mWaiting = new LinkedList<GiftShowingModel>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GiftFrame(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taolive_frame_gift;
    }

    @Override
    protected void onViewCreated(View container) {
        LinearLayout rows = (LinearLayout) container.findViewById(R.id.taolive_gift_rows);
        for (int i = 0; i < ROWS; i++) {
            mRows[i] = new GiftShowingItemView(mContext);
            mRows[i].setVisibility(View.GONE);
            rows.addView(mRows[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            final int row = i;
            mHides[i] = new Runnable() {
                @Override
                public void run() {
                    mRows[row].hide();
                    showNext();
                }
            };
        }
    }

    /** Shows one gift of the room. */
    public void showGift(GiftShowingModel gift) {
        if (mContainer == null || gift == null || gift.gift == null) {
            return;
        }
        for (int i = 0; i < ROWS; i++) {
            GiftShowingModel shown = mRows[i].model;
            if (mRows[i].isShowing() && shown != null && same(shown, gift)) {
                shown.combo = Math.max(shown.combo + 1, gift.combo);
                mRows[i].showCombo(shown.combo);
                keep(i);
                return;
            }
        }
        mWaiting.add(gift);
        showNext();
    }

    private void showNext() {
        for (int i = 0; i < ROWS && !mWaiting.isEmpty(); i++) {
            if (!mRows[i].isShowing()) {
                mRows[i].bindData(mWaiting.removeFirst());
                mRows[i].show();
                keep(i);
            }
        }
    }

    private void keep(int row) {
        mHandler.removeCallbacks(mHides[row]);
        mHandler.postDelayed(mHides[row], SHOW_TIME);
    }

    private static boolean same(GiftShowingModel a, GiftShowingModel b) {
        return a.nick != null && a.nick.equals(b.nick) && a.gift.name != null && a.gift.name.equals(b.gift.name);
    }

    /** Shows the frame again, as it was. */
    public void refresh() {
        show();
    }

    @Override
    public void hide() {
        super.hide();
        mWaiting.clear();
    }

    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mWaiting.clear();
    }
}
