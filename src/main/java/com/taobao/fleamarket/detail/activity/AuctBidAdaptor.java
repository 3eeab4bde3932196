/*
 * Adapter for an auction bid list that draws two kinds of rows. Type-0 items use a compact layout
 * with only price and countdown; all other items use a full row with avatar, nick, gender, price
 * and status. The public seller, showScore and topBidId fields are set by the owner and change how
 * rows render. When seller is set, every row uses the full layout and unexpired bids with status 0
 * or 1 get a chat action. refreshModule keeps at most one type-0 item, always at the head of the
 * list.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.detail.bean.AuctBidResponse.Item;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.message.activity.ChatActivity;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;

/**
 * @description 竞拍出价List的Adaptor
 */
public class AuctBidAdaptor extends BaseListAdapter<Item> {

    public AuctBidAdaptor(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("getView", "------");
        // The holder type stored in the tag matches the view type, so a recycled convertView is
        // assumed to come from a row of the same type before it is cast.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                ViewModuleHolder holder = new ViewModuleHolder();
                convertView = holder.convertView;
                convertView.setTag(holder);
            }
            ViewModuleHolder holder = (ViewModuleHolder) convertView.getTag();
            holder.initData(position);
        } else {
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = holder.convertView;
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.initData(position);
        }
        return convertView;
    }

    public boolean seller;
    public boolean showScore;
    public long topBidId;
    
    @Override
    public int getViewTypeCount() {
        return seller ? 1 : 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        // For a non-seller, only items with type 0 get the compact layout; any other type value
        // maps to view type 1.
        return seller ? 1 : getItem(position).type == 0 ? 0 : 1;
    }
    
    /**
     * Forces the given item to type 0, drops an existing type-0 head and inserts the new one at
     * index 0, so at most one module row exists. The list is changed but not redrawn here.
     */
    public void refreshModule(Item module) {
        List<Item> list = getList();
        module.type = 0;
        if(!list.isEmpty() && list.get(0).type == 0){
            list.remove(0);
        }
        list.add(0, module);
    }
    
    public class ViewModuleHolder {
        View convertView;
        TextView time;
        TextView price;
        public ViewModuleHolder() {
            convertView = mLayoutInflater.inflate(R.layout.auct_bid_me_layout, null);
            time = (TextView) $(R.id.time);
            price = (TextView) $(R.id.price);
        }
        public void initData(int position){
            final Item info = getItem(position);
            price.setText("￥" + info.bidPriceShow);
            time.setText(countDownTime(info.hasExpire, info.countDown));
        }
        public View $(int id) {
            return convertView.findViewById(id);
        }
    }
    
    /**
     * Turns remaining seconds into a label. For example 90061 s gives 1 day, so "1天后失效"; 3725 s
     * gives 1 hour and 2 minutes; 45 s gives "0分后失效". hasExpire overrides the count.
     */
    private CharSequence countDownTime(boolean hasExpire, long second) {
        String s = null;
        if (hasExpire) {
            s = "已失效";
        } else {
            long day = second / 86400;
            long tem = second % 86400;
            long hour = tem / 3600;
            long minute = tem % 3600 / 60;
            s = day > 0 ? day + "天后失效" : hour > 0 ? hour + "小时" + minute + "分后失效" : minute
                    + "分后失效";
        }
        return s;
    }

    public class ViewHolder {
        public View convertView;
        FishAvatarImageView ivPic;
        TextView tvNick;
        TextView tvInfo;
        TextView sell2He;
        TextView highestPrice;
        TextView price;
        View divider;
        View shadow;
        ImageView sex;
        View hotTouch;
        public ViewHolder() {
            convertView = mLayoutInflater.inflate(R.layout.auct_bid_layout, null);
            ivPic = (FishAvatarImageView) $(R.id.iv_pic);
            tvNick = (TextView) $(R.id.tv_nick);
            tvInfo = (TextView) $(R.id.tv_info);
            sell2He = (TextView) $(R.id.sell2He);
            highestPrice = (TextView) $(R.id.highestPrice);
            price = (TextView) $(R.id.price);
            divider = $(R.id.divider);
            shadow = $(R.id.shadow);
            sex = (ImageView)$(R.id.iv_sex);
            hotTouch = $(R.id.hotTouch);
        }

        /**
         * Rows are recycled, so every conditional view (gender icon, sell button, highest tag,
         * shadow, divider, price colour) is reset on each call rather than left from a previous
         * item.
         */
        public void initData(int position){
            final Item info = getItem(position);
            ivPic.setUserId(info.buyerId);
            ivPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBSUtil.ctrlClicked(getContext(), "HeadPortrait", "buyer_id="+info.buyerId);
                    Intent intent = UserInfoActivity.createIntent(getContext(), info.buyerNick);
                    // The cast requires the adapter's context to be a BaseActivity.
                    BaseActivity activity  = (BaseActivity)getContext();
                    activity.startActivity(intent);
                }
            });

            tvNick.setText(info.buyerNick);

            if("m".equals(info.gender)){
                sex.setVisibility(View.VISIBLE);
                sex.setImageResource(R.drawable.pond_men);
            }else if("f".equals(info.gender)){
                sex.setVisibility(View.VISIBLE);
                sex.setImageResource(R.drawable.pond_women);
            }else{
                sex.setVisibility(View.GONE);
            }
            // Hidden first, and shown again only for a seller viewing an unexpired bid with status
            // 0 or 1.
            sell2He.setVisibility(View.GONE);
            if (seller) {
                if (showScore) {
                    // With showScore the buyer's score comes before the countdown, separated by "
                    // | ".
                    CharSequence infoStr = info.score + " | "+String.valueOf(countDownTime(info.hasExpire, info.countDown));
                    tvInfo.setText(infoStr);
                } else {
                    tvInfo.setText(countDownTime(info.hasExpire, info.countDown));
                }
                if (!info.hasExpire) {
                    if (info.status == 0) {
                        sell2He.setVisibility(View.VISIBLE);
                        sell2He.setText("卖给Ta");
                        // Status 0 offers "卖给Ta" and logs the click before opening chat; status 1
                        // shows "已卖给Ta" and only opens chat. Item and buyer ids are strings
                        // converted with stringToLong.
                        hotTouch.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TBSUtil.ctrlClicked(getContext(), "Sell", "item_id="+info.itemId, "buyer_id="+info.buyerId);
                                ChatActivity.startActivity(getContext(), StringUtil.stringToLong(info.itemId), StringUtil.stringToLong(info.buyerId), info.buyerNick);
                            }
                        });
                    } else if (info.status == 1) {
                        sell2He.setVisibility(View.VISIBLE);
                        sell2He.setText("已卖给Ta");
                        hotTouch.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatActivity.startActivity(getContext(), StringUtil.stringToLong(info.itemId), StringUtil.stringToLong(info.buyerId), info.buyerNick);
                            }
                        });
                    }else{
                        // Clearing the listener stops a recycled row from keeping a previous
                        // item's chat action.
                        hotTouch.setOnClickListener(null);
                    }
                } else {
                    hotTouch.setOnClickListener(null);
                }
                price.setText("￥" + info.bidPriceShow);
            } else {
                highestPrice.setVisibility(View.GONE);
                tvInfo.setText(countDownTime(info.hasExpire, info.countDown));
                price.setText("￥" + info.bidPriceShow);
                // Only the bid whose id equals topBidId gets the highest-price tag.
                if (info.id == topBidId)
                    highestPrice.setVisibility(View.VISIBLE);
            }
            // The last row shows the shadow instead of the divider.
            if (position == getList().size() - 1) {
                shadow.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                shadow.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
            // Expired bids use the CG1 price colour and live bids use CG0; both branches set a
            // colour because the view may be reused.
            if(info.hasExpire){
                price.setTextColor(getContext().getResources().getColor(R.color.CG1));
            }else{
                price.setTextColor(getContext().getResources().getColor(R.color.CG0));
            }
        }

        public View $(int id) {
            return convertView.findViewById(id);
        }
    }
}
