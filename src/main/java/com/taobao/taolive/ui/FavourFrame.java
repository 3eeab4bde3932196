package com.taobao.taolive.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.tao.powermsg.common.a_2;
import com.taobao.tao.powermsg.common.c;

import java.util.HashMap;
import java.util.Random;

/**
 * The live room's likes: hearts that float up over the like button, one for the viewer's own like
 * and some when the room's count grows. A like of the viewer goes to the room's message channel
 * as the room's new count.
 */
public class FavourFrame extends BaseFrame {

    /** The room channel's message type of a like count ("dig"). */
    static final int TYPE_DIG = 102;
    /** Hearts floated at most for one count update. */
    static final int MAX_HEARTS = 3;

    private FrameLayout mHeartLayer;
    private long mCount;
    private final Random mRandom = new Random();

    public FavourFrame() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.taolive_frame_favour;
    }

    @Override
    protected void onViewCreated(View container) {
        mHeartLayer = (FrameLayout) container.findViewById(R.id.taolive_favour_layer);
    }

    /** The room's count as first known, with no hearts. */
    public void setCount(long count) {
        mCount = count;
    }

    public void setInitialCount(long count) {
        setCount(count);
    }

    /** The room's count as the channel tells it; a grown count floats hearts. */
    public void updateCount(long count) {
        long grown = count - mCount;
        mCount = Math.max(mCount, count);
        for (int i = 0; i < Math.min(grown, MAX_HEARTS); i++) {
            floatHeart();
        }
    }

    /** The viewer likes the room of channel ccode. */
    public void sendFavour(String ccode) {
        mCount++;
        floatHeart();
        if (ccode != null && ccode.length() > 0) {
            a_2 message = new a_2();
            message.g = ccode;
            message.b_3 = TYPE_DIG;
            message.j = System.currentTimeMillis();
            message.a_4 = new HashMap<String, Long>();
            message.a_4.put("dig", mCount);
            c.send(1, message);
        }
    }

    public void sendFavor(String ccode) {
        sendFavour(ccode);
    }

    @Override
    public void reset() {
        mCount = 0;
        if (mHeartLayer != null) {
            mHeartLayer.removeAllViews();
        }
        show();
    }

    private void floatHeart() {
        if (mHeartLayer == null || mContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        final ImageView heart = new ImageView(mContext);
        heart.setImageResource(R.drawable.taolive_favour_heart);
        int size = (int) (24 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        mHeartLayer.addView(heart, lp);

        AnimationSet set = new AnimationSet(true);
        float drift = (mRandom.nextFloat() - 0.5f) * 2f;
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, drift,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -0.8f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(1500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                heart.post(new Runnable() {
                    @Override
                    public void run() {
                        mHeartLayer.removeView(heart);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        heart.startAnimation(set);
    }
}
