/*
 * Shows a pond summary with its name, icon, level badge and a labelled item count, and opens that
 * pond when any of these four views is tapped. On first use, fillView looks up the four views,
 * registers this view as the click listener on each and caches them, then binds the bean's fields.
 * onClick records the tap with the pond id and starts the pond screen for that id.
 */
package com.taobao.fleamarket.card.view.card1023;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.util.StringUtil;

public class CardView1023 extends IViewGroup<CardBean1023> {
    private static String TAG = CardView1023.class.getSimpleName();

    private CardBean1023 mCardBean;

    /**
     * Each of these is found lazily by initView, and each lookup also registers this view as its
     * click listener.
     */
    TextView poolName;
    FishNetworkImageView iconUrl;
    FishNetworkImageView levelIcon;
    TextView itemNum;


    public CardView1023(Context context) {
        super(context);
    }

    public CardView1023(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1023(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateView() {
    }

    @Override
    protected void fillViewData() {
        if (mData != null) {
            fillView();
        }
    }

    @Override
    public void setData(CardBean1023 data) {
        mCardBean = data;
    }

    @Override
    public void fillView() {
        if (mCardBean != null) {
            try {
                initView();
                // An empty name leaves the previous text in place, whereas an empty icon or level
                // URL hides its view instead.
                if (!StringUtil.isEmpty(mCardBean.poolName)) {
                    poolName.setText(mCardBean.poolName);
                }
                if (!StringUtil.isEmpty(mCardBean.iconUrl)) {
                    iconUrl.setImageUrl(mCardBean.iconUrl, ImageSize.JPG_DIP_150);
                    iconUrl.setVisibility(View.VISIBLE);
                } else {
                    iconUrl.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(mCardBean.levelIcon)) {
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.setImageUrl(mCardBean.levelIcon);
                } else {
                    levelIcon.setVisibility(View.GONE);
                }
                // The count is concatenated after a fixed label, so it is set as plain text and
                // never looked up as a resource id.
                itemNum.setText("发布数" + mCardBean.itemNum);
            } catch (Exception e) {
                // A failure is only logged, and any fields bound before it stay in place.
                Log.e(TAG, "error" + e.toString());
            }
        }
    }

    private void initView() {
        if (poolName == null) {
            poolName = (TextView) findViewById(R.id.poolName);
            poolName.setOnClickListener(this);
        }
        if (iconUrl == null) {
            iconUrl = (FishNetworkImageView) findViewById(R.id.iconUrl);
            iconUrl.setOnClickListener(this);
        }
        if (levelIcon == null) {
            levelIcon = (FishNetworkImageView) findViewById(R.id.levelIcon);
            levelIcon.setOnClickListener(this);
        }
        if (itemNum == null) {
            itemNum = (TextView) findViewById(R.id.itemNum);
            itemNum.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The superclass handler has already run, and a null bean skips both tracking and
        // navigation.
        if (mCardBean != null) {
            //Archive卡片点击
            ArchiveTracker.trackClick(getContext(), "News1023", new String[]{"Fish_Pool_id=" + mCardBean.fishpoolId});
            // Concatenation turns the pond id into the string form that startPond takes.
            PondActivity.startPond(getContext(), mCardBean.fishpoolId + "");
        }
    }
}
