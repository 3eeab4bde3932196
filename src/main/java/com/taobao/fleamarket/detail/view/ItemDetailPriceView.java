/*
 * Shows the auction row of an item page: the highest bid converted from fen to yuan, the number of
 * bids and the top bidder's avatar, and opens the bid list when tapped. setData accepts a BidSum
 * only for the PRICE view type, and fillView draws from it; nothing is drawn until a BidSum
 * arrives. Whether a divider line or a spacing block shows depends on the static
 * ItemDetailActivity.isPraiseExist flag, so that flag must already be set when fillView runs.
 */
package com.taobao.fleamarket.detail.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.AuctBidListActivity;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.BidSum;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemViewType;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.text.DecimalFormat;

public class ItemDetailPriceView extends BaseItemView implements View.OnClickListener{
    @XView(R.id.price_avatar_view)
    private FishAvatarImageView praiseViewGroup;
    @XView(R.id.price_title)
    private TextView praiseTitle;
    @XView(R.id.price_count)
    private TextView price_count;
    @XView(R.id.price)
    private TextView price;
    @XView(R.id.block)
    private View block;
    @XView(R.id.line)
    private  View line;



    /**
     * The bid summary being shown; stays null until setData receives one, and fillView draws
     * nothing while it is null.
     */
    private BidSum bidSum;
    private String topPrice;
    private int favorNum = -10;
    private int like_count = 0;
private ItemDetailDO mItemDetailDO;
    private int count = 0;


    public ItemDetailPriceView(Context context) {
        super(context);
        init();
    }

    public ItemDetailPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_price, this);
        XUtil.inject(this, this);
        setOnClickListener(this);
        fillView();
    }

    public void fillView() {
      if(bidSum !=null && praiseViewGroup != null){
          // With a like row present the thin line separates the rows, otherwise the spacing block
          // does; the flag is read again at each redraw.
          if(ItemDetailActivity.isPraiseExist){
              block.setVisibility(View.GONE);
              line.setVisibility(VISIBLE);
          }else {
              block.setVisibility(VISIBLE);
              line.setVisibility(GONE);
          }

              // count is reset to the bid total on every redraw before it feeds the bid-count
              // text.
              count= bidSum.bidTotal;
              praiseTitle.setText("目前最高出价");
              topPrice =bidSum.topBidPrice;
              // If the conversion throws, the price shows as the bare ￥ sign.
              try{
                  topPrice=  doubleFormat(topPrice);
              }
              catch (Exception e){
                  topPrice = "";
              }

              price.setText("￥"+topPrice);

// Totals of 1000 and over are capped, e.g. 1500 bids shows 共999+人出价.
if(count < 1000) {
    price_count.setText("共" + count + "人出价");
}else{
    price_count.setText("共999+人出价");
}
          if(count == 0) {
              try {
                  //计算头像appear数量
                  int w = DensityUtil.getScreenWidth(getContext());
                  praiseTitle.measure(0, 0);
                  w -= DensityUtil.dip2px(getContext(), 12) * 3 + praiseTitle.getMeasuredWidth();
                  count = w / (DensityUtil.dip2px(getContext(), 28) + 16);
              } catch (Throwable e) {
              }
          }
              // The avatar is keyed by the top bidder's id turned into a string.
              praiseViewGroup.setUserId(bidSum.topUserId + "");
      }
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        if (itemDetailBean != null && itemDetailBean.viewType == ItemViewType.PRICE && itemDetailBean.itemBean instanceof BidSum) {
            BidSum bidSum = (BidSum) itemDetailBean.itemBean;
          this.bidSum = bidSum;
        }
           fillView();
    }

    @Override
    public void onClick(View v) {
        if(bidSum != null){
            // The context is cast to Activity, so this view must be created with an Activity
            // context; the tap is also logged as BidList with the item id.
            AuctBidListActivity.startActivityForResult((Activity)getContext(), bidSum.itemId);
            TBSUtil.ctrlClicked(v.getContext(), "BidList", "item_id="+bidSum.itemId);
        }
    }

    /**
     * Stores the item detail only when the bean carries an ItemDetailDO, ignoring other beans,
     * then redraws from the current bidSum.
     */
    public void setDataBean(ItemDetailBean itemDetailBean){
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof ItemDetailDO) {
            ItemDetailDO itemDetailDO = (ItemDetailDO) itemDetailBean.itemBean;
            this.mItemDetailDO = itemDetailDO;
        }
        fillView();
    }
    /**
     * 金额由分转换为元
     */
    public String doubleFormat(String str){
        // Parses the string, divides by 100 and lets StringUtil.doubleTransString render the
        // result, e.g. "12345" becomes 123.45 before rendering. Any exception returns the input
        // string unchanged.
        try{
            double data = (StringUtil.stringToDouble(str))/100;
            DecimalFormat df = new DecimalFormat("0.00");
            df.format(data);
            str= StringUtil.doubleTransString(data);
        }
        catch (Exception e){
        }
        return str;
    }
}
