/*
 * Renders one pond card in either of two modes: a text card built from the pond's info, or a
 * single promotional picture. initView inflates the layout, injects the fields and builds a row of
 * three square thumbnails sized from the width passed to the constructor. setData chooses the mode
 * and fills the text, loadImage fills the thumbnails from the item URLs, and a tap on the text
 * card logs the pond and opens its page. mData is shared by all three, so setData must run first
 * for loadImage or a tap to do anything.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.PondInfo;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.activity.ponds.PondActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

public class PondItemView extends LinearLayout implements
        View.OnClickListener,LoadImageInterface {
    @XView(R.id.map_bg)
    private View mMapBg;
    @XView(R.id.name)
    private TextView mName;
    @XView(R.id.state)
    private TextView mState;
    @XView(R.id.notice)
    private TextView mNotice;
    @XView(R.id.relation)
    private TextView mRelation;
    @XView(R.id.images)
    private LinearLayout mImageWrapper;
    @XView(R.id.home_pond_root)
    private View mRootView;
    /**
     * Holds the three thumbnails created in initImages, indexed in the same order as the item
     * URLs.
     */
    private List<FishNetworkImageView> mImages;
    @XView(R.id.pond_image)
    private FishNetworkImageView mPondImage;
    private PondInfo mData;

    /**
     * size is the card width in pixels, used only for the thumbnail layout.
     */
    public PondItemView(Context context,int size) {
        super(context);
        initView(context,size);
    }

    public PondItemView(Context context, AttributeSet attrs,int size) {
        super(context, attrs);
        initView(context,size);
    }

    public PondItemView(Context context, AttributeSet attrs, int defStyle,int size) {
        super(context, attrs, defStyle);
        initView(context,size);
    }

    private void initView(Context context,int size) {
        View page = LayoutInflater.from(context).inflate(R.layout.home_pond_item, this);
        XUtil.inject(this, page);
        mRootView.setOnClickListener(this);

        initImages(context,size);
    }

    private void initImages(Context context,int width) {
        // The row is the card width less 29dp; the two 4dp gaps take 8dp, and three equal squares
        // share the rest. For example, width 720 with 29dp = 58 px and 8dp = 16 px gives unitWidth
        // 662 and unitSize (662-16)/3 = 215.
        int unitWidth = width - DensityUtil.dip2px(context,29f);
        int unitSize = (unitWidth - DensityUtil.dip2px(context,8f))/3;

        mImages = new ArrayList<FishNetworkImageView>(3);
        for (int i=0;i<3;i++) {
            FishNetworkImageView image = new FishNetworkImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(getResources().getColor(R.color.idle_default_background));
            LayoutParams params = new LayoutParams(unitSize,unitSize);
            // Only the first two thumbnails get a right margin, so the gaps add up to the 8dp
            // reserved above.
            if (i<2) {
                params.rightMargin = DensityUtil.dip2px(context,4f);
            }
            mImageWrapper.addView(image,params);
            mImages.add(image);
        }
        // The wrapper is sized to exactly one row of squares plus gaps.
        mImageWrapper.getLayoutParams().width = unitWidth;
        mImageWrapper.getLayoutParams().height = unitSize;
    }

    public void setData(PondInfo data) {
        mData = data;
        // With a pond info object the text card shows; otherwise a non-blank fishpoolUrl shows the
        // picture. If neither is present, the visibility from the previous binding is left as it
        // was.
        if (mData != null){
            if (mData.fpInfoData != null) {
                mRootView.setVisibility(VISIBLE);
                mPondImage.setVisibility(GONE);
                mRootView.bringToFront();
                mName.setText(StringUtil.defaultEmptyIfNull(mData.fpInfoData.poolName));
                StringBuilder builder = new StringBuilder();
                builder.append("发布数 ");
                builder.append(StringUtil.defaultIfBlank(mData.fpInfoData.itemNum, "0"));
                // A null or non-numeric daily figure throws NumberFormatException and leaves 0, so
                // the yesterday-popularity part is left off; a value of "12" appends " +12".
                long yesterApp = 0;
                try {
                    yesterApp = Long.parseLong(mData.fpInfoData.imeiDaily);
                }catch(NumberFormatException e){
                }
                if (yesterApp > 0) {
                    builder.append("   昨日人气");
                    builder.append(" +").append(mData.fpInfoData.imeiDaily);
                }
                mState.setText(builder);
                mNotice.setText(StringUtil.defaultEmptyIfNull(mData.fpInfoData.annoucnementTitle));
                // Relation label precedence: the current user as admin wins, then already joined,
                // then the distance text.
                if (StringUtil.isEqual(mData.fpInfoData.adminUserId,UserLoginInfo.getInstance().getUserId())){
                    mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pond_manage, 0, 0, 0);
                    mRelation.setText("我管理的鱼塘");
                } else if (Boolean.TRUE.equals(mData.fpInfoData.isAlreadyLike)) {
                    mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pond_follow, 0, 0, 0);
                    mRelation.setText("已加入");
                } else {
                    mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_location, 0, 0, 0);
                    mRelation.setText(StringUtil.defaultEmptyIfNull(mData.fpInfoData.distanceString));
                }
                // Logs an appearance event on every bind that has a pond id, not on every click.
                if (mData.fpInfoData.id != null) {
                    TBSUtil.ctrlClicked(getContext(),"Appearfishpool",new String[]{"FishPoolID="+mData.fpInfoData.id.toString()});
                }
            } else if(StringUtil.isNotBlank(mData.fishpoolUrl)){
                mPondImage.setVisibility(VISIBLE);
                mRootView.setVisibility(GONE);
                mPondImage.bringToFront();
                mPondImage.setImageUrl(mData.fishpoolUrl, ImageSize.JPG_DIP_200);
                // The picture is clickable only when a link is present; the listener reads mData
                // at click time.
                if (StringUtil.isNotBlank(mData.fishpoolLink)){
                    mPondImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtil.jump(getContext(), mData.fishpoolLink);
                        }
                    });
                }
            }

        }
    }

	@Override
	public void loadImage() {
	     // Fills at most three thumbnails; empty URLs are skipped, and thumbnails beyond the list
	     // keep their earlier image.
	     if (mData != null && mData.itemUrls != null){
	            for(int i=0;i<mData.itemUrls.size() && i<3;i++){
	                String url = mData.itemUrls.get(i);
	                if (!StringUtil.isEmpty(url)) {
	                    FishNetworkImageView image = mImages.get(i);
	                    image.setImageUrl(url, ImageSize.FISH_SMALL_CARD);
	                }
	            }
	        }
		
	}

    @Override
    public void onClick(View v) {
        // Only the text card's root is handled here; the promotional picture gets its own listener
        // in setData.
        switch (v.getId()) {
            case R.id.home_pond_root:
                gotoPond();
                break;
            default:
                break;
        }
    }

    private void gotoPond() {
        // Needs a pond id; both the log event and the pond page use its string form.
        if (mData != null && mData.fpInfoData != null && mData.fpInfoData.id != null) {
            TBSUtil.ctrlClicked(getContext(),"Fishpool",new String[]{"FishPoolID="+mData.fpInfoData.id.toString()});
            PondActivity.startActivity(getContext(), mData.fpInfoData.id.toString());
        }
    }
}
