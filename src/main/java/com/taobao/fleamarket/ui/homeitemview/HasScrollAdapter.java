/*
 * Base list adapter for rows that show either one big image or a horizontal strip of small images.
 * setImageScrollClickListener makes each tap on an ImageScrollCell record a "Pic" click through
 * TBSUtil and then open FullScreenDetailActivity at the tapped image. loadImage walks the rows
 * currently attached to a list and sets image URLs that earlier binding stored in view tags. The
 * stored context is used for the audio player, click tracking and starting activities.
 */
package com.taobao.fleamarket.ui.homeitemview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.detail.FullScreenDetailActivity;
import com.taobao.fleamarket.activity.home.homewithdiffitem.HomeItemPager;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.item.ImageScrollCell;
import com.taobao.fleamarket.util.MediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HasScrollAdapter<T> extends BaseListAdapter<T> {
    protected Context mContext;

    protected HasScrollAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void stopVoice() {
        // Stops audio on the app's MediaPlayer singleton for this context.
        MediaPlayer.getInstance(mContext).stopAudio();
    }

    public void setImageScrollClickListener(ImageScrollCell cell) {
        // Both callbacks record the click before launching the viewer. trackParams and videoUrl
        // are not used.
        cell.setImageClickListener(new ImageScrollCell.onClickListener() {
            @Override
            public void setBigClickListener(String itemId, String url, Integer algorithmType, Map<String, String> trackParams) {
                clicked(itemId, algorithmType);
                bigImageClick(itemId, url);
            }

            @Override
            public void click(String itemId, ArrayList<String> array, int index, Integer algorithmType, Map<String, String> trackParams, String videoUrl) {
                clicked(itemId, algorithmType);
                scrollImageClick(itemId, array, index);
            }
        });
    }

    private void clicked(String itemId, Integer algorithmType) {
        // With item 42 and algorithm type 3, the click arguments are "item_id=42" and
        // "Algorithm_type=3". With a null type, only "item_id=42" is sent.
        if (algorithmType != null) {
            TBSUtil.ctrlClicked(mContext, "Pic", new String[]{"item_id=" + itemId, "Algorithm_type=" + algorithmType});
        } else {
            TBSUtil.ctrlClicked(mContext, "Pic", new String[]{"item_id=" + itemId});
        }
    }

    protected void bigImageClick(String itemId, String url) {
        // A one-element list is sent at position 0, so the viewer opens on the single big image.
        // The extras match the keys used by scrollImageClick.
        ArrayList<String> array = new ArrayList<String>();
        array.add(url);
        Intent intent = new Intent(mContext, FullScreenDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("imageUrls", array);
        intent.putExtra("gotoDetail", true);
        intent.putExtra("itemId", itemId);
        mContext.startActivity(intent);
    }

    protected void scrollImageClick(String itemId, ArrayList<String> array, int index) {
        Intent intent = new Intent(mContext, FullScreenDetailActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("imageUrls", array);
        intent.putExtra("gotoDetail", true);
        intent.putExtra("itemId", itemId);
        mContext.startActivity(intent);
    }

    /**
     * Only rows that are attached children of the list are visited. A row tagged with a
     * HomeItemPager loads its own images. Otherwise the big_image tag must be a String URL and the
     * image_scroll tag must be a List<String>, or the cast throws.
     */
    public void loadImage(AbsListView listView) {
        View item = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            item = listView.getChildAt(i);
            Object tag = item.getTag();
            if (tag instanceof HomeItemPager) {
                ((HomeItemPager) tag).loadImage();
                continue;
            }

            FishNetworkImageView big = (FishNetworkImageView) item.findViewById(R.id.big_image);
            if (big != null && big.getTag() != null && big.getVisibility() == View.VISIBLE) {
                loadBigImage((String) big.getTag(), big);
            } else {
                HorizontalScrollView scroll = (HorizontalScrollView) item.findViewById(R.id.image_scroll);
                if (scroll != null && scroll.getTag() != null && scroll.getVisibility() == View.VISIBLE) {
                    @SuppressWarnings("unchecked")
                    List<String> imageUrls = (List<String>) scroll.getTag();
                    ImageScrollCell cell = (ImageScrollCell) item.findViewById(R.id.image_scroll_cell);
                    loadSmallImage(imageUrls, cell);
                }
            }
        }
    }

    private void loadBigImage(String url, FishNetworkImageView imageView) {
        imageView.setImageUrl(url, ImageSize.FISH_BIG_CARD);
    }

    private void loadSmallImage(List<String> mImageUri, ImageScrollCell scroll) {
        // The loop loads as many images as the smaller of the URL list and the view list allows:
        // with five URLs and three views, only the first three URLs are loaded.
        for (int i = 0; i < mImageUri.size() && i < scroll.getSmallImageViews().size(); i++) {
            FishNetworkImageView view = scroll.getSmallImageViews().get(i);
            view.setImageUrl(mImageUri.get(i), ImageSize.FISH_SMALL_CARD);
        }
    }
}
