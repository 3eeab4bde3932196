/*
 * Renders a bid history section: a title with the total bid count, up to three bid rows, and a
 * "more" link that opens the full bid list. init inflates the section layout and binds the
 * annotated fields, then setData hands the BidDetailDO to fillView, which rebuilds the rows each
 * time it runs. Each row is a second inflation of the same layout with the list zone hidden and
 * the item zone shown, the reverse of what init does for the container. Tapping a row's avatar
 * opens that bidder's profile, and each tap is reported to ArchiveTracker before navigating.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.AuctBidListActivityV2;
import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.detail.bean.BidDetailDO;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ItemDetailOfferedListView extends BaseItemView implements View.OnClickListener, View.OnLongClickListener {
    public static final int avatarWH = 28;

    @XView(R.id.avatar)
    private FishAvatarImageView mAvatar;
    @XView(R.id.title)
    private FishTextView mTitle;
    @XView(R.id.more_split)
    private View mMoreSplit;
    @XView(R.id.more)
    private FishTextView mMore;
    @XView(R.id.item_zone)
    private FrameLayout mItemZone;
    @XView(R.id.list_zone)
    private FrameLayout mListZone;
    @XView(R.id.list)
    private LinearLayout mList;
    @XView(R.id.service_assurance)
    private FishTextView mServiceAssurance;

    /**
     * Bid data from the last setData call; the "more" click listener reads it when tapped, not
     * when the listener was attached.
     */
    private BidDetailDO mBidDetailDO;

    public ItemDetailOfferedListView(Context context) {
        super(context);
        init();
    }

    public ItemDetailOfferedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailOfferedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        // Precondition: itemDetailBean is non-null and its itemBean is a BidDetailDO, because the
        // cast is unchecked; a null itemBean passes the cast and fillView then leaves the view
        // unchanged.
        mBidDetailDO = (BidDetailDO)itemDetailBean.itemBean;
        fillView();
    }

    private void fillView(){
        if(mBidDetailDO == null){
            return;
        }
        // A null or empty list shows zero in the title rather than totalBidCount, and clears any
        // rows left from an earlier fill.
        if(mBidDetailDO.bidDOList == null|| mBidDetailDO.bidDOList.isEmpty()){
            mListZone.setVisibility(View.VISIBLE);
            mTitle.setText("出价记录 (0)");
            mList.removeAllViews();
            mItemZone.setVisibility(View.GONE);
            mMore.setVisibility(View.GONE);
            mMoreSplit.setVisibility(View.GONE);
        }else{
            // The title uses totalBidCount, which can be larger than the number of rows shown.
            mTitle.setText("出价记录 ("+mBidDetailDO.totalBidCount+")");
            // Clearing first keeps repeated setData calls from stacking rows on top of the old
            // ones.
            mList.removeAllViews();
            // Rows are capped at three: a list of 5 bids gives 3 rows, and a list of 2 gives 2
            // rows.
            int size =  3;
            if(mBidDetailDO.bidDOList.size() <= size){
                size = mBidDetailDO.bidDOList.size();
            }
            for(int i = 0; i < size; ++i){
                mList.addView(getItemView(i,mBidDetailDO.bidDOList.get(i)));
            }
            // The link depends on totalBidCount, not on the list size, so a count of 4 shows it
            // even when the list holds only three entries.
            if( mBidDetailDO.totalBidCount >3 ){
                mMore.setVisibility(View.VISIBLE);
                mMoreSplit.setVisibility(View.VISIBLE);
            }else{
                mMore.setVisibility(View.GONE);
                mMoreSplit.setVisibility(View.GONE);
            }
            // The listener is replaced on every fill, so only one is attached at a time.
            mMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArchiveTracker.trackClick(getContext(), "BidList");
                    AuctBidListActivityV2.start(getContext(), mBidDetailDO.itemId, mBidDetailDO.auctionId);
                }
            });
        }
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_offered_list, this);
        XUtil.inject(this, this);
        mListZone.setVisibility(View.VISIBLE);
        mItemZone.setVisibility(View.GONE);
    }

    /**
     * Builds one detached row; index 0 gets the highlighted price colour and the status or label
     * handling, and every other row gets the plain colour.
     */
    private FrameLayout getItemView(int index,BidDetailDO.BidOfferedDO _do){
        // Inflated with no parent, so layout params are set by hand below before the row is added
        // to mList.
        FrameLayout v = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_offered_list, null,false);
        v.findViewById(R.id.list_zone).setVisibility(View.GONE);
        v.findViewById(R.id.item_zone).setVisibility(View.VISIBLE);
        final FishAvatarImageView avatar = ((FishAvatarImageView)v.findViewById(R.id.avatar));
        // The bidder id is also kept as the avatar's tag so the click handler can read it back
        // from the view it receives.
        avatar.setUserId(_do.bidderId);
        avatar.setTag(_do.bidderId);
        ((FishTextView)v.findViewById(R.id.nick)).setText(_do.bidderNick);
        if(index == 0){
            // For the first row, recordStatus 15 shows the status view; any other value hides it
            // and sets the bid label instead.
            if(_do.recordStatus == 15){
                (v.findViewById(R.id.status)).setVisibility(View.VISIBLE);
            }else{
                (v.findViewById(R.id.status)).setVisibility(View.GONE);
                ((FishTextView)v.findViewById(R.id.bid_desc)).setText("最高出价");
            }
            ((FishTextView)v.findViewById(R.id.price)).setText("￥"+(_do.bidPrice/100));
            // getColor(int, Theme) exists only from API 23, so older devices use the one-argument
            // form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                ((FishTextView)v.findViewById(R.id.price)).setTextColor(getResources().getColor(R.color.CR0,null));
            }else
                ((FishTextView)v.findViewById(R.id.price)).setTextColor(getResources().getColor(R.color.CR0));
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                ((FishTextView)v.findViewById(R.id.price)).setTextColor(getResources().getColor(R.color.CG1,null));
            }else
                ((FishTextView)v.findViewById(R.id.price)).setTextColor(getResources().getColor(R.color.CG1));
            ((FishTextView)v.findViewById(R.id.price)).setText("￥"+(_do.bidPrice/100));
        }
        // MATCH_PARENT width stretches each row across mList, while the height follows the row's
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when the tag is a non-null String, so a bidder id of
                // another type makes the tap do nothing.
                if(v.getTag() != null && v.getTag() instanceof String){
                    // When the host is an ItemDetailActivity, the context is passed to trackClick
                    // with that static type.
                    if(getContext() instanceof ItemDetailActivity){
                        ArchiveTracker.trackClick((ItemDetailActivity)getContext(), "BidHeadPortait");
                    }else{
                        ArchiveTracker.trackClick(getContext(), "BidHeadPortait");
                    }
                    Intent intent = UserInfoActivity.buildIntentWithId(getContext(),null,String.valueOf(v.getTag()));
                    getContext().startActivity(intent);
                }
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
