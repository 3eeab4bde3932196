/*
 * Renders one home-page banner: a full-width picture whose height follows the screen width, which
 * opens the banner's link when tapped. setData stores the BannerInfo and loads its image. The
 * index set through setBannerIndex labels the tracking event for each tap.
 */
package com.taobao.fleamarket.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.home.LoadImageInterface;
import com.taobao.fleamarket.home.model.BannerInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class BannerItemView extends RelativeLayout implements View.OnClickListener,LoadImageInterface{

    private BannerInfo mData;

    @XView(R.id.pic)
    private FishNetworkImageView mBannerPic;

    /**
     * Used only to build tracking labels. It stays 0 unless setBannerIndex is called.
     */
    private int bannerIndex;

    public BannerItemView(Context context) {
        super(context);
        initBannerView(context);
    }

    public BannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBannerView(context);
    }

    public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBannerView(context);
    }

    /**
     * Inflates item_banner into this view and listens for clicks on the result.
     */
    public void initBannerView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_banner, this);
        contentView.setOnClickListener(this);
        XUtil.inject(this, contentView);
        // Keeps a 296:640 ratio to the screen width. For example, a 1080 px screen gives
        // 1080*296/640 = 499.5, which integer division truncates to 499 px.
        int picHeight = DensityUtil.getScreenWidth(getContext()) * 296 / 640;
        RelativeLayout.LayoutParams params= (LayoutParams) mBannerPic.getLayoutParams();
        // picHeight applies whether or not the inflated image already has layout params.
        if(null == params) {
            params= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, picHeight);
        } else {
            params.height = picHeight;
        }
        mBannerPic.setLayoutParams(params);
    }

    public void setBannerIndex(int i) {
        this.bannerIndex = i;
    }

    @Override
    public void onClick(View v) {
        if (mData != null){
            // With index 2 the event name is "Banner2", and both the link and the index are sent
            // as extra fields.
            TBSUtil.ctrlClicked(getContext(), "Banner" + bannerIndex, "banner_link=" + mData.bannerLink, "banner_no=" + bannerIndex);
            JumpUtil.jump(getContext(), mData.bannerLink);
        }
    }

    public void setData(BannerInfo data){
        this.mData=data;
        // Loads the picture as soon as data arrives.
        loadImage();
    }

    @Override
    public void loadImage() {
        // loadImage can also be called from outside through LoadImageInterface, so both the image
        // view and the data are checked first.
        if (mBannerPic!=null && mData!=null){
            mBannerPic.setImageUrl(mData.bannerUrl, ImageSize.FULL_SCREEN_WIDTH);
        }
    }

}
