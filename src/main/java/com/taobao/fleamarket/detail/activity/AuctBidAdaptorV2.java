/*
 * Shows one auction bid per list row: getView reuses a row's ViewHolder through the view tag, and
 * bind fills that holder from the item at the given position. Each row shows the bidder's avatar
 * and nick, the price, a status text and a status icon. Tapping the avatar opens the bidder's
 * profile. The icon is resized to a fixed height once its image has loaded. countDownTime turns a
 * count of seconds into a short countdown text.
 */
package com.taobao.fleamarket.detail.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.detail.bean.AuctBidResponseV2;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.DisplayUtil;

public class AuctBidAdaptorV2 extends BaseListAdapter<AuctBidResponseV2.Item> {
    public boolean showScore;

    public boolean seller;

    public long topBidId;

    public AuctBidAdaptorV2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("getView", "------");
        ViewHolder holder;
        // Only new rows create a holder. Both paths then read it back from the tag, so a recycled
        // row is bound through the same code as a new one.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.bind(position);
        return convertView;
    }


    public class ViewHolder {
        /**
         * This initializer must stay first, because Java runs field initializers in the order they
         * are written and each findView call below reads itemView. Moving it lower would leave
         * itemView null when those lookups run.
         */
        public View itemView = mLayoutInflater.inflate(R.layout.auct_bid_layout_v2, null);

        FishAvatarImageView avatarView = (FishAvatarImageView) findView(R.id.iv_pic);

        TextView nickView = (TextView) findView(R.id.tv_nick);



        FishNetworkImageView iconView = (FishNetworkImageView) findView(R.id.recordStatus);

        TextView statusView = (TextView) findView(R.id.statusDesc);

        TextView priceView = (TextView) findView(R.id.price);

        View dividerView = findView(R.id.divider);


        public void bind(final int position) {
            // Every view is set on each call, and both colour branches are set, because a recycled
            // holder still shows the previous item's values.
            final AuctBidResponseV2.Item info = getItem(position);
            avatarView.setUserId(info.bidderId);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArchiveTracker.trackClick(getContext(), "BidHeadPortait");

                    Intent intent = UserInfoActivity.createIntent(getContext(), info.bidderNick,info.bidderId);
                    // The cast needs the adapter's context to be a BaseActivity, which
                    // AuctBidListActivityV2 supplies by passing itself.
                    BaseActivity activity = (BaseActivity) getContext();
                    activity.startActivity(intent);
                }
            });
            nickView.setText(info.bidderNick);


            // bidPrice is divided by 100.00 as a double before formatting, so a bidPrice of 12345
            // is passed on as 123.45.
            priceView.setText("￥" + StringUtil.formatPrice(info.bidPrice/100.00));
            statusView.setText(info. statusDesc);
            iconView.setImageUrl(info. iconUrl, null,new ImageViewLoaderListener() {
                       @Override
                       public void onLoadingStart(FishNetworkImageView imageView) {

                       }

                       @Override
                       public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                           // scale the icon width to the fixed icon height
                           if(height > 0){
                               // The width is computed again for every icon loaded into this
                               // holder. For example, a 64x32 image at a height of 48 px gives a
                               // width of 96.
                               imageWidth = (int)( width * (( float)imageHeight/( float)height));
                           }
                           // If height is 0 or less, the width stays at the value from the last
                           // icon loaded into this holder, or 0 if there was none.
                           imageView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,imageHeight));
                       }

                       @Override
                       public void onLoadingFailed(FishNetworkImageView imageView, Throwable t) {

                       }
                   });
            // Only recordStatus 10 and 15 get colour CR0; every other value gets CG1.
            if( info.recordStatus==10 ||  info.recordStatus==15){
                priceView.setTextColor(getContext().getResources().getColor(R.color.CR0));
            }else {
                priceView.setTextColor(getContext().getResources().getColor(R.color.CG1));
            }
        }

        private int imageWidth;
        /**
         * The fixed icon height is 16 dp, converted to pixels once when the holder is built.
         */
        private int imageHeight = DisplayUtil.dip2px(getContext(),16);
        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    /**
     * expiration is split into whole days, leftover hours and leftover minutes, and the largest
     * nonzero unit picks the text. For example, 5400 gives 0 days, 1 hour and 30 minutes, so the
     * hour-and-minute text is used. When payExpiration is true, a fixed expired text is returned
     * and the count is ignored.
     */
    private CharSequence countDownTime(boolean payExpiration, long expiration) {
        String data;
        if (payExpiration) {
            data = "已失效";
        } else {
            long day = expiration / (24 * 3600);
            long hour = (expiration % (24 * 3600)) / 3600;
            long mintue = (expiration % 3600) / 60;
            if (day > 0) {
                data = "" + day + "天后失效";
            } else if (hour > 0) {
                data = "" + hour + "小时" + mintue + "分后失效";
            } else {
                data = "" + mintue + "分后失效";
            }
        }
        return data;
    }
}
