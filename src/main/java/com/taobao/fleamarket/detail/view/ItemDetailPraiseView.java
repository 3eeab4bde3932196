/*
 * Shows a row with the item's like count and a strip of liker avatars, and opens the like list for
 * the item when tapped. setData hands in the item detail, and fillView turns its favorNum and
 * favoredUserIds into the title text and the avatar strip. favorNum remembers the last count drawn
 * and count remembers how many avatars fit, and both persist across fillView calls.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.PraiseListActivity;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ItemDetailPraiseView extends BaseItemView implements View.OnClickListener {

    @XView(R.id.praise_avatar_view)
    private PraiseAvatarListView praiseViewGroup;
    @XView(R.id.praise_title)
    private TextView praiseTitle;

    private ItemDetailDO mItemDetailDO;
    /**
     * Last like count drawn; -10 is a start value that no zero or positive count equals, so the
     * first item set is always drawn.
     */
    private int favorNum = -10;
    /**
     * How many avatars fit across the screen; worked out once in fillView and reused by later
     * redraws.
     */
    private int count = 0;

    public ItemDetailPraiseView(Context context) {
        super(context);
        init();
    }

    public ItemDetailPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailPraiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_praise, this);
        XUtil.inject(this, this);
        setOnClickListener(this);
        // Has no effect here: no item has been set yet, so fillView's null check returns at once.
        fillView();
    }

    public void fillView() {
        if (mItemDetailDO != null && praiseViewGroup != null) {
            if (mItemDetailDO.favorNum == null) {
                // A missing count is written back into the item as 0, which then hides the row.
                mItemDetailDO.favorNum = 0;
            }
            // Redraws only when the count changed. setData resets the stored count, so each item
            // it sets is redrawn.
            if (favorNum != mItemDetailDO.favorNum) {
                favorNum = mItemDetailDO.favorNum;
                if (favorNum <= 0) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    // Counts of 100 and over are capped in the title, e.g. 250 likes shows 共99+个赞.
                    if (favorNum < 100) {
                        praiseTitle.setText("共" + favorNum + "个赞");
                    } else {
                        praiseTitle.setText("共99+个赞");
                    }
                    // Screen width minus three 12dp margins and the title's measured width,
                    // divided by one avatar slot of 28dp plus 16px. E.g. at 1080px wide and
                    // density 3 with a 200px title: (1080 - 108 - 200) / (84 + 16) = 7 avatars.
                    // Any error leaves count at 0, so the next redraw tries again.
                    if (count == 0) {
                        try {
                            //计算头像appear数量
                            int w = DensityUtil.getScreenWidth(getContext());
                            praiseTitle.measure(0, 0);
                            w -= DensityUtil.dip2px(getContext(), 12) * 3 + praiseTitle.getMeasuredWidth();
                            count = w / (DensityUtil.dip2px(getContext(), 28) + 16);
                        } catch (Throwable e) {
                        }
                    }
                    praiseViewGroup.loadAvatar(mItemDetailDO.favoredUserIds, count);
                }
            }
        }
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof ItemDetailDO) {
            this.mItemDetailDO = (ItemDetailDO) itemDetailBean.itemBean;
            favorNum = -10;
        }
        fillView();
    }

    @Override
    public void onClick(View v) {
        if (mItemDetailDO != null) {
            PraiseListActivity.start(getContext(), mItemDetailDO.id);
        }
    }
}
