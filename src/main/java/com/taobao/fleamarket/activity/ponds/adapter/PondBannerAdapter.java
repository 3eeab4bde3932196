/*
 * Builds one page view per non-null banner in the constructor and hands those same views to a
 * ViewPager. Each page shows the banner picture at screen width minus 16dp and half that height,
 * with its description below. A click opens picLink through JumpUtil when the link is not blank.
 * destroyItem leaves pages in place, and instantiateItem detaches a view from any earlier parent
 * before adding it, so the cached views are reused and never rebuilt.
 */
package com.taobao.fleamarket.activity.ponds.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.bean.PondBanner;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PondBannerAdapter extends PagerAdapter {

    /**
     * Stays null when no banners were given; getCount guards against this, while instantiateItem
     * relies on the pager asking only for positions below getCount.
     */
    private List<View> mViews;

    public PondBannerAdapter(List<PondBanner> pondBanners, Context mValue) {
        initItems(pondBanners, mValue);
    }

    private void initItems(List<PondBanner> pondBanners, Context mValue) {
        if (pondBanners == null || pondBanners.size() == 0) {
            return;
        }
        mViews = new ArrayList<View>(pondBanners.size());
        for (PondBanner pondBanner : pondBanners) {
            // Null banners are skipped, so the page count can be smaller than pondBanners.size().
            if (pondBanner != null) {
                View view = generateBannerItem(pondBanner, mValue);
                mViews.add(view);
            }

        }
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity is enough to match a page to
        // its key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent and addView throws if it already has one; since
        // destroyItem never removes pages, the view may still sit in this or another container.
        ViewParent vp = view.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(view);
        }
        container.addView(view);
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    private View generateBannerItem(final PondBanner pondBanner, final Context context) {
        View item = LayoutInflater.from(context).inflate(R.layout.pond_banner_item, null);
        FishNetworkImageView pic = (FishNetworkImageView) item.findViewById(R.id.pic);

        // 图片高度为宽度的1/2
        int screenWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 16.0F);
        // Integer division floors odd widths; e.g. 1080px screen at density 3 gives 1080 - 48 =
        // 1032 wide and 516 high.
        int picHeight = screenWidth / 2;
        // The cast assumes the picture sits in a LinearLayout; when it has no params yet, new ones
        // with the same size are created.
        LinearLayout.LayoutParams imgparams = (LinearLayout.LayoutParams) pic
                .getLayoutParams();
        if (imgparams == null) {
            imgparams = new LinearLayout.LayoutParams(screenWidth, picHeight);
        } else {
            imgparams.width = screenWidth;
            imgparams.height = picHeight;
        }
        pic.setLayoutParams(imgparams);

        pic.setImageUrl(pondBanner.picUrl);

        TextView title = (TextView) item.findViewById(R.id.title);
        title.setText(pondBanner.des);
        // With a blank link no listener is set and the page does nothing on tap.
        if (StringUtil.isNotBlank(pondBanner.picLink)) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(context, pondBanner.picLink);
                }
            });
        }
        return item;
    }

}
