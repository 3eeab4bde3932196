/*
 * Shows a free-gift cell whose stock refills over time: while the count is between 1 and 5, every
 * 60 TimerBus ticks adds one gift; at 0, a CountDownCircleView countdown runs instead, and its
 * finish sets the count to 1. checkCount decides which of the count text or the circle is shown
 * and whether the gift is selectable. The model calls onReduce when gifts are used, and bindData
 * refreshes the cell from the model.
 */
package com.taobao.taolive.gift.view;

import android.content.Context;
import android.widget.TextView;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.thirdparty.IImageStrategy;
import com.taobao.taolive.utils.DensityUtils;
import com.taobao.taolive.utils.TimerBus;
import com.taobao.uikit.feature.view.TImageView;

public class CountDownGiftView extends GiftView implements CustomGiftInfoModel.OnModelChange,
        TimerBus.TimerListener {
    private TImageView imgGift;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvCount; // 礼物的数量
    private CountDownCircleView vCountDown;

    private static final int mMaxFreeGiftCount = 6; // 最大值，超过6个的话前端不再进行倒计时

    private static final int CIRCLE_WIDTH = 2;

    public CountDownGiftView(Context context) {
        super(context);
        inflate(context, TaoLiveResource.LayoutIds.taolive_gift_count_down_gift, this);
        imgGift = (TImageView) findViewById(TaoLiveResource.Ids.img_gift);
        tvName = (TextView) findViewById(TaoLiveResource.Ids.tv_gift_name);
        tvPrice = (TextView) findViewById(TaoLiveResource.Ids.tv_gift_price);
        tvPrice.setTextColor(GiftColors.COLOR_RED);
        vCountDown = (CountDownCircleView) findViewById(TaoLiveResource.Ids.v_free_gift_count_down);
        vCountDown.setCircleWidth((int) (CIRCLE_WIDTH * DensityUtils.getDensity(context)));
        vCountDown.setCircleColor(GiftColors.COLOR_PINK);
        vCountDown.setProgressLineColor(GiftColors.COLOR_RED);
        // When the circle's countdown ends, the cell switches from the circle back to the count
        // text with one free gift and makes the gift selectable again.
        vCountDown.setOnTimeUpListener(new CountDownCircleView.OnTimerUpListener() {
            @Override
            public void onFinish() {
                if (mCustomModel != null) { // 计数完成的时候显示
                    vCountDown.setVisibility(GONE);
                    tvCount.setVisibility(VISIBLE);
                    mCustomModel.mCurrentFreeGiftCount = 1;
                    mCustomModel.selectable = true;
                    tvCount.setText("" + mCustomModel.mCurrentFreeGiftCount);
                }
            }
        });
        // tvCount is found after the listener is installed; the listener reads the field only when
        // it fires.
        tvCount = (TextView) findViewById(TaoLiveResource.Ids.tv_gift_count);
        // Registered on the shared TimerBus for this view's whole life; onDestroy removes it.
        TimerBus.getInstance().addListener(this);
    }

    @Override
    public void bindData(GiftViewModel data) {
        // Registers this cell for count changes on the custom model before showing its values.
        mCustomModel.setOnModelChangeListener(this);
        IImageStrategy mUTAdapter = TaoLiveContext.getInstance().getImageStrategy();
        if (mUTAdapter != null) {
            mUTAdapter.loadImage(imgGift, data.picUrl);
        }
        tvName.setText(data.name);
        tvPrice.setText(data.displayName);
        tvCount.setText("" + mCustomModel.mCurrentFreeGiftCount);
        checkCount();
    }

    private void checkCount() {
        // A count below 1 is clamped to 0 and starts the 60-second circle; initTimer restarts the
        // timer if this view already built one.
        if (mCustomModel.mCurrentFreeGiftCount < 1) {
            mCustomModel.mCurrentFreeGiftCount = 0; // 为了防止负数的出现
            vCountDown.initTimer(60);
            vCountDown.setVisibility(VISIBLE);
            tvCount.setVisibility(GONE);
            mCustomModel.selectable = false;
        } else {
            vCountDown.setVisibility(GONE);
            tvCount.setVisibility(VISIBLE);
            mCustomModel.selectable = true;
        }
    }

    /**
     * Ticks counted toward the next free gift; it belongs to the view, so the progress carries
     * over when the cell is rebound.
     */
    private int mCurrentSeconds;

    @Override
    public void onTick(long sencondsUntilDone) {
        if (mCustomModel != null) {
            // Refill runs only for counts 1 to 5: 0 is left to the circle, and 6 is the cap; for
            // example, a count of 3 becomes 4 on the 60th tick.
            if (mCustomModel.mCurrentFreeGiftCount < mMaxFreeGiftCount
                    && mCustomModel.mCurrentFreeGiftCount != 0) {
                mCurrentSeconds++;
                if (mCurrentSeconds >= 60) {
                    mCustomModel.mCurrentFreeGiftCount++;
                    mCurrentSeconds = 0;
                    if (tvCount != null) {
                        tvCount.setText("" + mCustomModel.mCurrentFreeGiftCount);
                    }
                    checkCount();
                }
            }
        }
    }

    @Override
    public void onReduce(int gitCount) {
        // checkCount runs first, so a count that has fallen to 0 shows the circle before the text
        // is updated.
        checkCount();
        if (tvCount != null) {
            tvCount.setText("" + gitCount);
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the TimerBus and stops the circle's timer before the base class cleanup.
        TimerBus.getInstance().removeListener(this);
        if (vCountDown != null) {
            vCountDown.onDestroy();
        }
        super.onDestroy();
    }
}
