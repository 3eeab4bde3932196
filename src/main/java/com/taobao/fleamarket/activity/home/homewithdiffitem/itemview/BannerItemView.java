/*
 * A full-width banner picture that opens the banner's link when tapped. initBannerView inflates
 * the layout, injects mBannerPic and sizes it. setData stores a BannerInfo, and loadImage fetches
 * its picture from that stored data. onClick logs and jumps using the same data, so setData has to
 * come before loadImage.
 */
package com.taobao.fleamarket.activity.home.homewithdiffitem.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.home.homewithdiffitem.datamanager.BannerInfo;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class BannerItemView extends RelativeLayout implements
        View.OnClickListener,LoadImageInterface{
    @XView(R.id.pic)
    private FishNetworkImageView mBannerPic;
    private BannerInfo mData;

    public BannerItemView(Context context) {
        super(context);
        initBannerView(context);
    }

    public BannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBannerView(context);
    }

    public BannerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBannerView(context);
    }
    public void initBannerView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner,
                this);
        view.setOnClickListener(this);
        XUtil.inject(this, view);
		// Height keeps a 296:640 ratio to screen width with integer division, e.g. 1080 px wide
		// gives 1080*296/640 = 499 px; it is applied only when the picture has no layout params
		// yet.
		int newsHeight = DensityUtil.getScreenWidth(getContext())*296/640;
		LayoutParams layoutParams = (LayoutParams) mBannerPic.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, newsHeight);
		}
		mBannerPic.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Taps before setData do nothing; the click is logged with the link before jumping to it.
        if (mData != null) {
            TBSUtil.ctrlClicked(getContext(), "Selection", new String[]{"Banner_name=" + mData.bannerLink});
            JumpUtil.jump(getContext(), mData.bannerLink);
        }
    }

    public void setData(BannerInfo data) {
        mData = data;
    }

	@Override
	public void loadImage() {
		mBannerPic.setImageUrl(mData.bannerUrl,ImageSize.FULL_SCREEN_WIDTH);
	}
}
