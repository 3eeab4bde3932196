/*
 * Shows one product image at full screen width and opens the full-screen gallery when tapped. init
 * reserves a square of screen width, and once setData supplies an ItemImageBean, fillView loads
 * the picture and, when loading completes, resizes the height to keep the picture's aspect ratio.
 * The tap list comes from the adapter inherited from BaseItemView, so the click is wired only when
 * that adapter and its item detail are present.
 */
package com.taobao.fleamarket.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemImageBean;
import com.taobao.fleamarket.detail.util.ItemDetailUtils;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;

public class ItemDetailSingleImageView extends BaseItemView {

    private FishNetworkImageView imageView;
    private ItemDetailBean mItemDetailBean;
    /**
     * Display width in pixels; set to the screen width on first use and shared by the placeholder
     * and the resize after loading.
     */
    private int w;

    public ItemDetailSingleImageView(Context context) {
        super(context);
        init();
    }

    public ItemDetailSingleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailSingleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_singleimage, this);
        imageView = (FishNetworkImageView) findViewById(R.id.detail_item_img);
        if (w <= 0) {
            w = DensityUtil.getScreenWidth(getContext());
        }
        // Square placeholder so the row has a height before the image arrives.
        setImageViewWH(imageView, w, w);
        fillView();
    }

    public void fillView() {
        if (mItemDetailBean != null && imageView != null && mItemDetailBean.itemBean instanceof ItemImageBean) {
            final ItemImageBean itemImageBean = (ItemImageBean) mItemDetailBean.itemBean;
            imageView.setImageUrl(itemImageBean.imageUrl, ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {

                @Override
                public void onLoadingStart(FishNetworkImageView view) {
                }

                @Override
                public void onLoadingFailed(FishNetworkImageView view, Throwable throwable) {

                }

                @Override
                public void onLoadingComplete(FishNetworkImageView view, int width, int height) {
                    if (w <= 0) {
                        w = DensityUtil.getScreenWidth(getContext());
                    }
                    int h = w;
                    // Height scales with the width ratio, e.g. an 800x600 picture on a 1080px
                    // screen gives 600 * 1080 / 800 = 810. A reported width of 0 keeps the square.
                    if (width > 0) {
                        h = (int) (height * (w / (width * 1f)));
                    }
                    setImageViewWH(view, w, h);
                }
            });
            if(itemDetailAdapter != null && itemDetailAdapter.getItemDetailDO() != null){
                final int position = itemImageBean.position;
                String playUrl = itemDetailAdapter.getVideoPlayUrl();
                // A copy of the item's image list, so prepending the video address does not change
                // the item's own list.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.addAll(itemDetailAdapter.getItemDetailDO().imageUrls);
                int tag = 0;
                // When a video exists its play address goes first and playTag becomes 1; position
                // is not shifted, and the tag carries that fact instead.
                if(!StringUtil.isEmptyOrNullStr(playUrl)){
                    imageUrls.add(0, playUrl);
                    tag = 1;
                }
                final int playTag = tag;
                final ArrayList<String> finalImageUrls = imageUrls;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemDetailUtils.fullScreenDetail(getContext(), position, finalImageUrls, playTag);
                    }
                });
            }
        }

    }

    private void setImageViewWH(FishNetworkImageView imageView, int w, int h) {
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Relies on the view already having layout params, which inflating it into this parent
            // provides.
            layoutParams.width = w;
            layoutParams.height = h;
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setData(ItemDetailBean itemDetailBean) {
        this.mItemDetailBean = itemDetailBean;
        fillView();
    }
}
