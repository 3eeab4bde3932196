/*
 * Shows the recommended items of a detail page in a grid and, for other users' non-auction items,
 * a promotional buy-card banner. Data arrives through setData. fillView hands the item list to the
 * grid adapter once and then sets up the banner, whose click jumps to the banner's action and
 * tracks the current item id.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.buy.BuyBuilder;
import com.taobao.fleamarket.buy.BuyCardSpreadBean;
import com.taobao.fleamarket.activity.jump.IntentJumpHelper;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.gridview.NoScrollGridView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class RecommendItemView extends BaseItemView {

    @XView(R.id.card_pic)
    private FishNetworkImageView cardPic;

    @XView(R.id.grid_view)
    private NoScrollGridView gridView;

    private ItemDetailBean mItemDetailBean;
    /**
     * Becomes true once the grid has received a list; after that fillView does nothing, so later
     * setData calls refresh neither the grid nor the banner.
     */
    private boolean isInit = false;
    private RecommendItemViewAdapter recommendItemViewAdapter = new RecommendItemViewAdapter();

    public RecommendItemView(Context context) {
        super(context);
        init();
    }

    public RecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_recommend_gridview, this);
        XUtil.inject(this, this);
        gridView.setAdapter(recommendItemViewAdapter);
        // No bean has been set yet, so this returns at once; the constructors only inflate the
        // layout and attach the adapter.
        fillView();
    }

    public void fillView() {
        if (isInit || mItemDetailBean == null || gridView == null)
            return;
        // If itemBean is not a list, the flag stays false, so the banner setup below may run again
        // on the next setData.
        if (mItemDetailBean.itemBean instanceof List) {
            isInit = true;
            List<ItemInfo> data = (List<ItemInfo>) mItemDetailBean.itemBean;
            recommendItemViewAdapter.setData(data);
        }
        initBuySpread();
    }

    /**
     * Read by the banner click handler when it fires. It stays null, and is tracked as
     * "item_id=null", if no detail object was available.
     */
    private String itemId = null;
    private void initBuySpread() {
        if (null != cardPic) {
            final ItemDetailDO itemDetailDO = (getItemDetailAdapter() != null ? getItemDetailAdapter().getItemDetailDO() : null);
            // For the viewer's own items and for auction items the banner is left untouched and
            // keeps whatever visibility the layout gave it.
            if (itemDetailDO != null && itemDetailDO.isMyItem()) { //如果是我的商品, 则不显示
                return;
            }

            if (null != itemDetailDO && StringUtil.isEqual(itemDetailDO.auctionType, ItemInfo.AuctionType.AUCTION.type)) {
                return;
            }

            if(null != itemDetailDO)
                itemId = itemDetailDO.id;

            // When the builder returns null, the banner is hidden.
            final BuyCardSpreadBean buyCardSpreadBean = BuyBuilder.getDetailBuyCard();
            if (null != buyCardSpreadBean) {

                cardPic.setVisibility(View.VISIBLE);
                cardPic.setImageUrl(buyCardSpreadBean.cardPic, ImageSize.ORIG_JPS);
                cardPic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != buyCardSpreadBean) {
                            IntentJumpHelper.jump(getContext(), buyCardSpreadBean.action);
                        }
                        ArchiveTracker.trackEvent(v.getContext(),"BannerWant",new String[]{"item_id="+itemId+""});
                    }
                });

            } else {
                cardPic.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        mItemDetailBean = itemDetailBean;
        fillView();
    }
}
