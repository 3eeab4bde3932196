/*
 * Shows an item-detail image with an optional voice clip control. setData takes the voice bean
 * from the detail bean when it holds one, then calls fillView. fillView loads the image and scales
 * its height to the screen width once loaded, makes a tap open the full-screen image viewer, and
 * shows or hides the voice control depending on whether a voice path exists. init also calls
 * fillView, but with no bean set yet it returns at once.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemVoiceBean;
import com.taobao.fleamarket.detail.util.ItemDetailUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.ui.HoloCircularVoiceProgress;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.ArrayList;

public class ItemDetailVoiceView extends BaseItemView {
    @XView(R.id.detail_item_img)
    private FishNetworkImageView itemImg;
    @XView(R.id.item_voice)
    private HoloCircularVoiceProgress itemVoice;
    private ItemVoiceBean mItemVoiceBean;

    /**
     * Set to the screen width on the first image load and reused after that.
     */
    private int coverWidth;

    public ItemDetailVoiceView(Context context) {
        super(context);
        init();
    }

    public ItemDetailVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_voice, this);
        XUtil.inject(this, this);
        fillView();
    }

    /**
     * Needs both a bean and the bound voice view; each call reloads the image and re-initialises
     * the voice control.
     */
    public void fillView() {
        if ((mItemVoiceBean == null) || (itemVoice == null)) {
            return;
        }

        itemImg.setImageUrl(mItemVoiceBean.imageUrl, ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {
            @Override
            public void onLoadingStart(FishNetworkImageView imageView) {

            }

            @Override
            public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                try {
                    if (coverWidth <= 0) {
                        coverWidth = DensityUtil.getScreenWidth(getContext());
                    }
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = coverWidth;
                    // The height follows the image's ratio at screen width, e.g. 400 x 300 at 1080
                    // px gives 300 * (1080 / 400.0) = 810 px; any exception while resizing is
                    // ignored.
                    layoutParams.height = (int) (height * (coverWidth / (1.0F * width)));
                    imageView.setLayoutParams(layoutParams);
                } catch (Throwable e) {

                }
            }

            @Override
            public void onLoadingFailed(FishNetworkImageView imageView, Throwable errMsg) {

            }
        });


        //置大图开启允许
        if (itemDetailAdapter != null && itemDetailAdapter.getItemDetailDO() != null) {
            // Tapping opens the full-screen viewer at this bean's position over the item's own
            // image URLs, in mode 0, whereas the video view uses mode 1 with the video URL added
            // first.
            final int position = mItemVoiceBean.position;
            final ArrayList<String> imageUrls = (ArrayList<String>) itemDetailAdapter.getItemDetailDO().imageUrls;
            itemImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDetailUtils.fullScreenDetail(getContext(), position, imageUrls, 0);
                }
            });
        }


        // A null path hides the control; otherwise it receives the clip duration and is
        // initialised with the path.
        if (mItemVoiceBean.voicePath == null) {
            itemVoice.setVisibility(View.GONE);
        } else {
            itemVoice.setVisibility(View.VISIBLE);
            itemVoice.setVoiceTime(mItemVoiceBean.voiceTime);
            itemVoice.initVoiceView(mItemVoiceBean.voicePath);
        }
    }

    @Override
    public void setData(final ItemDetailBean itemDetailBean) {
        // A bean that is not a voice bean leaves the previous one in place, and fillView refills
        // the view from it.
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof ItemVoiceBean) {
            mItemVoiceBean = (ItemVoiceBean) itemDetailBean.itemBean;
        }
        fillView();
    }
}
