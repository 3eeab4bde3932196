/*
 * Binds a CardBean1013 to a card layout showing a title, subtitle, pond name, footer text, a left
 * icon and the pictures of the first two pond items. setData stores the bean, and fillView, which
 * must come after it, fills the annotated views and registers this view as click listener on the
 * root and the pond label. A click with a pond id and at least two items logs a tracking event and
 * opens a pond URL that lists those two item ids as top items. Any other click does nothing beyond
 * the superclass call.
 */
package com.taobao.fleamarket.card.view.card1013;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.function.nav.UrlRouter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.ViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1011_main)
public class CardView1013 extends IViewGroup<CardBean1013> {

    @XView(R.id.tvFrom)
    private FishTextView tvFrom;
    @XView(R.id.tvNums)
    private FishTextView tvNums;
    @XView(R.id.img_item1)
    private FishNetworkImageView img_item1;
    @XView(R.id.img_item2)
    private FishNetworkImageView img_item2;
    @XView(R.id.title)
    private FishTextView title;
    @XView(R.id.title2)
    private FishTextView title2;
    @XView(R.id.yellowSquare)
    private FishNetworkImageView yellowSquare;
    public CardView1013(Context context) {
        super(context);
    }

    public CardView1013(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1013(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until setData is called; fillView and onClick then do nothing of their own.
     */
    private CardBean1013 data;

    @Override
    public void setData(CardBean1013 object) {
        this.data = object;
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
                tvFrom.setOnClickListener(CardView1013.this);
            }
            if (tvNums != null && data.bottomDesc != null) {
                tvNums.setText(data.bottomDesc);
            }
            // Pictures load only when both image views exist and there are at least two items;
            // with one item neither picture is set.
            if (img_item1 != null && img_item2 != null && data.itemList != null && data.itemList.size() >= 2 ){
                 String picUrl = null;
                // A null item or a null picUrl skips that picture, leaving the image view as it
                // was.
                HomePoolItem homePoolItem = data.itemList.get(0);
                if (homePoolItem != null){
                    picUrl = homePoolItem.picUrl;
                }
                if (picUrl != null) {
                    // Once the bitmap arrives, fitImage gets its loaded width and height; start
                    // and failure are ignored.
                    img_item1.setImageUrl(picUrl, ImageSize.ORIG_JPS, new ImageViewLoaderListener() {
                        @Override
                        public void onLoadingStart(FishNetworkImageView img) {

                        }

                        @Override
                        public void onLoadingFailed(FishNetworkImageView img, Throwable throwable) {

                        }

                        @Override
                        public void onLoadingComplete(FishNetworkImageView img, int width, int height) {
                            ViewUtil.fitImage(img, width, height);

                        }
                    });
                }
                HomePoolItem homePoolItem1 = data.itemList.get(1);
                // Reset so the first item's URL is not loaded into the second view when the second
                // item is null.
                picUrl = null;
                if (homePoolItem1 != null){
                    picUrl = homePoolItem1.picUrl;
                }
                if (picUrl != null){
                    img_item2.setImageUrl(picUrl, ImageSize.ORIG_JPS, new ImageViewLoaderListener() {
                        @Override
                        public void onLoadingStart(FishNetworkImageView img) {

                        }

                        @Override
                        public void onLoadingFailed(FishNetworkImageView img, Throwable throwable) {

                        }

                        @Override
                        public void onLoadingComplete(FishNetworkImageView img, int width, int height) {
                            ViewUtil.fitImage(img, width, height);

                        }
                    });
                }
            }
            rootView.setOnClickListener(this);
            ViewUtil.fitText(title);
            // A missing "picUrl" becomes the text "null", and a missing or non-numeric
            // "aspectRatio" is caught, leaving the ratio unchanged.
            if(yellowSquare != null && data.leftIcon != null){
                yellowSquare.setImageUrl(String.valueOf(data.leftIcon.get("picUrl")));
                try {
                    yellowSquare.setAspectRatio(Float.parseFloat(String.valueOf(data.leftIcon.get("aspectRatio"))));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The same guard as in fillView; without a pond id or two items a click neither logs nor
        // navigates.
        if (data != null && data.poolId != null && data.itemList != null && data.itemList.size() >= 2) {
            StringBuilder itemsBuilder = new StringBuilder();
            String itemId = null;
            itemsBuilder.append("fleamarket://pond?id=").append(data.poolId).append("&topItems=");
            HomePoolItem homePoolItem = data.itemList.get(0);
            if (homePoolItem != null){
                // itemId stays null only when the item itself is null; a present item with a null
                // id becomes the text "null".
                itemId = String.valueOf(homePoolItem.itemId);
            }
            if (itemId != null){
                itemsBuilder.append(itemId);
            }
            HomePoolItem homePoolItem1 = data.itemList.get(1);
            // Reset so the first item's id is not appended twice when the second item is null.
            itemId = null;
            if (homePoolItem1 != null){
                itemId = String.valueOf(homePoolItem1.itemId);
            }
            if (itemId != null){
                // The comma is added even when the first id was skipped, giving e.g. topItems=,12.
                itemsBuilder.append(",").append(itemId);
            }
            String trackParams = "trackParams=";

            if (data.trackParams != null) {
                trackParams += data.trackParams.toString();
            }

            // Logged under "Card" plus the position, like the click event of the other cards.
            TbsUtil.trackButtonClickWithArgs(getContext(), "Card" + getPosition(), new String[]{trackParams, "typeid=1013"});
            UrlRouter.openUrl(v.getContext(), itemsBuilder.toString());
        }
    }

}
