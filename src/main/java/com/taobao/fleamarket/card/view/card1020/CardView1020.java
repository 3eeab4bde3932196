/*
 * Shows a grid of favourited items, each with its main picture and favourite count, and reuses the
 * grid's previous children as item views. setData stores the bean, and fillViewData calls fillView
 * when the inherited mData is non-null; fillView reads only the stored bean. For each favor,
 * CreateItemView binds a recycled or newly inflated view. It also attaches a click handler that
 * records the tap and opens either a subject page or an item detail page, depending on the auction
 * type.
 */
package com.taobao.fleamarket.card.view.card1020;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.detail.subject.activity.SubjectDetailActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardView1020 extends IViewGroup<CardBean1020> {
    private static final String TAG = CardView1020.class.getSimpleName();

    private CardBean1020 mCardBean;

    private GridLayout group;

    /**
     * Detached views waiting for reuse; the list is never cleared, so any surplus carries over to
     * the next fill.
     */
    private List<View> childViewlist = new ArrayList<View>();

    public CardView1020(Context context) {
        super(context);
    }

    public CardView1020(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1020(Context context, AttributeSet attrs, int defStyle) {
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
    public void setData(CardBean1020 data) {
        mCardBean = data;
    }

    @Override
    public void fillView() {
        // A null bean or an empty favors list returns before anything is touched, so the old cells
        // stay.
        if ((mCardBean == null) || (mCardBean.favors == null) || mCardBean.favors.size() <= 0) {
            return;
        }
        try {
            initView();
            // Collect the existing children so they can be reused as item views
            for (int i = 0; i < group.getChildCount(); ++i) {
                childViewlist.add(group.getChildAt(i));
            }
            // Children must be detached before they can be added again, since a view can have only
            // one parent.
            group.removeAllViews();

            for (int i = 0, count = mCardBean.favors.size(); i < count; i++) {
                CardBean1020.FavorDO favors = mCardBean.favors.get(i);
                View itemView = null;
                // Pooled views are used front-first: with 2 pooled views and 4 favors, items 0 and
                // 1 are rebound and items 2 and 3 are inflated.
                if (childViewlist.size() > 0) {
                    itemView = childViewlist.get(0);
                    childViewlist.remove(0);
                }
                View view = CreateItemView(itemView, favors.mainPic, favors.favorNum, favors.itemId, favors.auctionType);
                group.addView(view);
            }
        } catch (Exception e) {
            Log.e(TAG, "error" + e);
        }
    }

    /**
     * The listener captures these parameters rather than the bean, so a later setData does not
     * change where a bound cell navigates until fillView rebinds it.
     */
    private View CreateItemView(View itemView, final String mainPic, final int favorNum, final String itemId, final String auctionType) {
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.card_1020_type_item, null);
        }
        FishNetworkImageView imageview = (FishNetworkImageView) itemView.findViewById(R.id.mainPic);
        imageview.setImageUrl(mainPic, ImageSize.JPG_DIP_150);
        TextView textview = (TextView) itemView.findViewById(R.id.favorNum);
        // Appending an empty string passes the count as text, because setText with a bare int
        // would be read as a string resource id.
        textview.setText(favorNum + "");
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //Archive卡片点击
                ArchiveTracker.trackClick(getContext(), "News1020", new String[]{"item_id=" + itemId});
                // Only a non-empty auctionType equal to the DRAFT type goes to the subject page,
                // with the id wrapped in ItemParams under the "ItemParams" key; null or any other
                // value opens the item detail page.
                if (!StringUtil.isEmpty(auctionType) && auctionType.equals(BaseItemInfo.AuctionType.DRAFT.type)) {
                    ItemParams itemParams = new ItemParams();
                    itemParams.setItemId(itemId);
                    Intent intent = new Intent(getContext(), SubjectDetailActivity.class);
                    intent.putExtra("ItemParams", itemParams);
                    getContext().startActivity(intent);
                } else {
                    ItemDetailActivity.startItemDetailById(getContext(), itemId);
                }
            }
        });
        return itemView;
    }

    private void initView() {
        if (group == null) {
            group = (GridLayout) findViewById(R.id.favors);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
