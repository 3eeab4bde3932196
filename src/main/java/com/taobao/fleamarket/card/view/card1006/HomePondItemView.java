/*
 * Builds one page of the home pond carousel. The page is either an inflated details layout with
 * three square thumbnails, or, when no details are given, a single banner image. The constructor
 * takes the parent width, and initImages sizes the thumbnail row from it once. setData picks the
 * mode and fills texts and tracking, while thumbnails are fetched separately by loadImage, which
 * HomePondPage calls for its current page. Tapping the details layout opens the pond, and tapping
 * the banner jumps to a fixed in-app link.
 */
package com.taobao.fleamarket.card.view.card1006;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;
import java.util.List;

public class HomePondItemView extends LinearLayout implements View.OnClickListener,LoadImageInterface{
    @XView(value = R.id.map_bg)
    private View mMapBg;
    @XView(value = R.id.pond_image)
    private FishNetworkImageView mPondImage;
    @XView(value = R.id.name)
    private TextView mName;
    @XView(value = R.id.notice)
    private TextView mNotice;
    @XView(value = R.id.images)
    private LinearLayout mImageWrapper;
    @XView(value = R.id.home_pond_root)
    private View mRootView;
    @XView(value = R.id.state)
    private TextView mState;
    @XView(value = R.id.relation)
    private TextView mRelation;

    private HomePonditem mData ;
    /**
     * Holds exactly three image views, created in initImages; slot i receives itemUrls[i].
     */
    private List<FishNetworkImageView> mImages;

    public HomePondItemView(Context context,int parentWidth) {
        super(context);
        initView(context,parentWidth);
    }

    public HomePondItemView(Context context, AttributeSet attrs,int parentWidth) {
        super(context, attrs);
        initView(context,parentWidth);
    }

    public HomePondItemView(Context context, AttributeSet attrs, int defStyleAttr,int parentWidth) {
        super(context, attrs, defStyleAttr);
        initView(context,parentWidth);
    }

    private void initView(Context context,int parentWidth) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_1006_item,this);
        // Injection must come before the listener and initImages, because both use the injected
        // fields.
        XUtil.inject(this,view);
        mRootView.setOnClickListener(this);
        initImages(context,parentWidth);
    }

    private void initImages(Context context,int parentWidth) {
        // 54dip is taken off the parent width, and the 8dip of the two 4dip gaps is removed before
        // dividing by three. At density 3 with parentWidth 807, width is 645 and each image is
        // (645 - 24) / 3 = 207 px, giving a row 645 wide and 207 high.
        int width = parentWidth - DisplayUtil.dip2px(context,54f);
        int singleImageWidth = (width - DisplayUtil.dip2px(context, 8.0f)) / 3;

        int wrapperHeight = singleImageWidth;
        mImages = new ArrayList<>(3);
        FishNetworkImageView image ;
        for(int i = 0 ;i <3 ;i++) {
            image = new FishNetworkImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(getResources().getColor(R.color.idle_default_background));
            LayoutParams params = new LayoutParams(singleImageWidth,singleImageWidth);
            // Only the first two images get a right margin, matching the 8dip subtracted above.
            if(i<2)
                params.rightMargin = DisplayUtil.dip2px(context,4f);
            mImageWrapper.addView(image,params);
            mImages.add(image);
        }
        mImageWrapper.getLayoutParams().width = width;
        mImageWrapper.getLayoutParams().height = wrapperHeight;

    }

    /**
     * Details take precedence over the banner. A non-null fpInfoData shows the layout; otherwise a
     * non-blank fishpoolUrl shows the banner; with neither, nothing changes. bringToFront raises
     * the chosen view above the other.
     */
    public void setData(HomePonditem data) {
        mData = data ;
        if(mData == null)
            return ;

        if(mData.fpInfoData != null){
            mRootView.setVisibility(VISIBLE);
            mPondImage.setVisibility(GONE);
            mRootView.bringToFront();
            TextViewUtil.applyStyle(mName);
            mName.setText(StringUtil.nullToEmpty((CharSequence) mData.fpInfoData.poolName) +"鱼塘");

            StringBuilder builder = new StringBuilder();
            // itemNum falls back to "0" when null.
            builder.append("发布数 ").append(StringUtil.defaultIfNull(mData.fpInfoData.itemNum,"0"));
            long count = 0l;
            // A null or non-numeric imeiDaily throws NumberFormatException and leaves count at 0.
            // The daily popularity segment is therefore added only for a positive value; for
            // example, "12" appends " +12" after the label.
            try{
                count = Long.parseLong(mData.fpInfoData.imeiDaily);
            }catch(NumberFormatException e){
            }
            if(count > 0) {
                builder.append("   昨日人气").append(" +").append(mData.fpInfoData.imeiDaily);
            }
            mState.setText(builder);

            // title
            mNotice.setText(StringUtil.nullToEmpty((CharSequence) mData.fpInfoData.annoucnementTitle));

            // relation
            if(StringUtil.isEqual(mData.fpInfoData.adminUserId, UserLoginInfo.getInstance().getUserId())){
                // Checked in order: the logged-in user is the admin, then the pond is already
                // joined, then the distance text as a fallback.
                mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pond_manage,0,0,0);
                mRelation.setText("我管理的鱼塘");
            }else if(Boolean.TRUE.equals(mData.fpInfoData.isAlreadyLike)) {
                mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pond_follow,0,0,0);
                mRelation.setText("已加入");
            }else{
                mRelation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_location,0,0,0);
                mRelation.setText(StringUtil.nullToEmpty((CharSequence) mData.fpInfoData.distanceString));
            }
            if(mData.fpInfoData.id != null) {
                // Fires an appearance event on every setData that has a pond id, including a
                // rebind with the same data.
                ArchiveTracker.trackEvent(getContext(),"Appearfishpool",new String[]{"Fish_Pool_id="+mData.fpInfoData.id.toString()});
            }
        }else if(StringUtil.isNotBlank(mData.fishpoolUrl)){
            mPondImage.setVisibility(VISIBLE);
            mRootView.setVisibility(INVISIBLE);
            mPondImage.bringToFront();
            mPondImage.setImageUrl(mData.fishpoolUrl, ImageSize.JPG_DIP_200);
            // Each bind replaces the banner's previous listener with a new one.
            mPondImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.jump(getContext(), "fleamarket://show_fishpond");
                }
            });
        }


    }

    @Override
    public void loadImage() {
        // At most three urls are used. An empty url skips its slot, leaving whatever that image
        // view showed before.
        if(mData == null || mData.itemUrls == null){
            return ;
        }
        for(int i = 0 ; i< mData.itemUrls.size(); i++) {
            if(i >= 3) {
                break ;
            }
            String itemUrl = mData.itemUrls.get(i);
            if(StringUtil.isEmpty(itemUrl)) {
                continue;
            }
            final FishNetworkImageView image = mImages.get(i);
            image.setImageUrl(itemUrl, ImageSize.FISH_SMALL_CARD);
        }

    }

    @Override
    public void onClick(View view) {

        // Only the details layout registers this listener; the banner uses its own anonymous one.
        switch (view.getId()) {
            case R.id.home_pond_root:
                gotoPond();
                break;
            default:
                break;
        }

    }

    private void gotoPond()
    {
        // Without a pond id, nothing is tracked or launched.
        if (mData == null|| mData.fpInfoData == null || mData.fpInfoData.id == null) {
            return;
        }
        ArchiveTracker.trackEvent(getContext(),"FishpoolCard",new String[]{"Fish_Pool_id="+mData.fpInfoData.id.toString()});

        PondActivity.launch(getContext(), mData.fpInfoData.id.toString());
    }
}
