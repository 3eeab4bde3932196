/*
 * Displays a fish-pond card: fillView writes the stored CardBean1011's titles, pond name and first
 * two picture URLs into the layout views. It also logs an exposure event the first time each bean
 * is shown. onClick opens that bean's pond page and logs the click. setData must run before
 * fillView or onClick, because both read only the stored bean and do nothing with it while it is
 * null.
 */
package com.taobao.fleamarket.card.view.card1011;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Properties;

/**
 * 鱼塘card1011
 */
@XContentView(R.layout.card_1011_main)
public class CardView1011 extends IViewGroup<CardBean1011> {
    /**
     * Bean last passed to setData; fillView and onClick both read it, and both change it
     * (hasAppeared, trackParams).
     */
    private CardBean1011 data;

    @XView(R.id.title)
    private FishTextView title;
    @XView(R.id.title2)
    private FishTextView title2;
    @XView(R.id.tvFrom)
    private FishTextView tvFrom;
    @XView(R.id.img_item1)
    private FishNetworkImageView img_item1;
    @XView(R.id.img_item2)
    private FishNetworkImageView img_item2;

    public CardView1011(Context context) {
        super(context);
    }

    public CardView1011(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1011(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(CardBean1011 data) {
        this.data = data;
    }

    @Override
    public void fillView() {
        if (data != null) {
            if (title != null) {
                title.setText(data.title);
            }

            if (title2 != null) {
                title2.setText(data.subTitle);
            }

            if (tvFrom != null) {
                tvFrom.setText(data.poolName);
                // tvFrom and rootView share this view as their click listener, so a tap on either
                // one reaches onClick and opens the same pond.
                tvFrom.setOnClickListener(this);
            }

            // Neither image loads unless there are at least two URLs, so a list with one URL
            // leaves both images unset; URLs past index 1 are ignored.
            if (img_item1 != null && img_item2 != null && data.picUrlList != null && data.picUrlList.size() >= 2) {

                img_item1.setImageUrl(data.picUrlList.get(0), ImageSize.JPG_DIP_100, new ImageViewLoaderListener() {
                    @Override
                    public void onLoadingStart(FishNetworkImageView imageContainer) {
                    }

                    @Override
                    public void onLoadingComplete(FishNetworkImageView imageContainer,final int width, final int height) {
                        // Sizes the image container to the width and height of the bitmap once it
                        // has loaded.
                        TextViewUtil.resizeImage(imageContainer,width,height);
                    }

                    @Override
                    public void onLoadingFailed(FishNetworkImageView imageContainer,final Throwable error) {
                    }
                });
                img_item2.setImageUrl(data.picUrlList.get(1), ImageSize.JPG_DIP_100, new ImageViewLoaderListener() {
                    @Override
                    public void onLoadingStart(FishNetworkImageView imageContainer) {
                    }

                    @Override
                    public void onLoadingComplete(FishNetworkImageView imageContainer,final int width, final int height) {
                        TextViewUtil.resizeImage(imageContainer,width,height);
                    }

                    @Override
                    public void onLoadingFailed(FishNetworkImageView imageContainer,final Throwable error) {
                    }
                });
            }

            if (rootView != null) {
                rootView.setOnClickListener(this);
            }

            TextViewUtil.adjustTitle(title);

            //---曝光------------------------
            if (!data.hasAppeared) {
                // The event is sent at most once per bean, because hasAppeared is set right after
                // logging; filling the view again with the same bean logs nothing.
                String eventName = "Page_xyHome_Appear-CardShown";
                Properties restOfParams = new Properties();
                // A null trackParams map gives the event an empty Properties instead of failing.
                if (data.trackParams != null) {
                    restOfParams.putAll(data.trackParams);
                }
                TBS.c.a(eventName, restOfParams);
                data.hasAppeared = true;
            }
            //---曝光------------------------
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles the click before the pond logic runs.
        super.onClick(v);
        // Without a poolId the click opens nothing and logs nothing.
        if (data != null && data.poolId != null) {
            PondActivity.open(getContext(), String.valueOf(data.poolId));

            // The map is created on the bean and kept, so later clicks reuse it with typeid
            // already set.
            if (data.trackParams == null) {
                data.trackParams = new HashMap<>();
            }
            data.trackParams.put("typeid", "1011");

            String trackCtrlName = data.trackCtrlName;
            // Removes the prefix, so "Button-Pond" becomes "Pond"; a name without the prefix, or
            // null, is passed on unchanged.
            if (trackCtrlName != null && trackCtrlName.startsWith("Button-")) {
                trackCtrlName = trackCtrlName.substring("Button-".length());
            }
            ArchiveTracker.trackClick(getContext(), trackCtrlName, ArchiveTracker.toTrackArgs(data.trackParams));
        }
    }
}
