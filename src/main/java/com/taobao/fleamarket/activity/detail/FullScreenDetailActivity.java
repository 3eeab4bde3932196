/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, starting
 * at a given index, with an "n/total" counter that follows the current page. onCreate reads the
 * extras and has init build one PhotoViewWithLoading per URL. It then wires the ViewPager, whose
 * adapter re-adds those prebuilt views and loads each image when its page is instantiated. Tapping
 * or clicking a photo, or pressing the back button, closes the screen, and an optional detail
 * button opens the item page first. After finish, a delayed task clears every photo view.
 */
package com.taobao.fleamarket.activity.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.ui.photoview.PhotoViewWithLoading;
import com.taobao.fleamarket.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 原图
 */
public class FullScreenDetailActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * One view per URL, built by init and reused by the adapter; index i shows imgUrl.get(i), so
     * both lists must stay the same length.
     */
    private List<PhotoViewWithLoading> list = new ArrayList<>();
    private List<String> imgUrl = new ArrayList<>();
    private TextView total;
    private int startPosition;
    /**
     * 0 loads images at the JPG_DIP_400 size and any other value at FULL_SCREEN_WIDTH; read from
     * the IMAGE_TYPE extra, defaulting to 0.
     */
    private int imageType = 0;
    public final static String IMAGE_TYPE = "imageType";

    /**
     * Puts only the start index and the URL list in the intent; the image type and detail-button
     * extras fall back to 0 and false unless a caller adds them.
     */
    public static Intent createIntent(@NotNull Context context, int position, @NotNull ArrayList<String> imgList) {
        Intent intent = new Intent(context, FullScreenDetailActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imageUrls", imgList);
        return intent;
    }

    /**
     * Rebuilds the view list from imgUrl, so imgUrl must be set first; tapping any photo closes
     * the screen. When called from onCreate the pager is not yet assigned, so the null check skips
     * setCurrentItem and onCreate applies startPosition itself.
     */
    public void init(int position) {
        list.clear();
        startPosition = position;
        for (int i = 0; i < imgUrl.size(); i++) {
            PhotoViewWithLoading photoViewWithLoading = new PhotoViewWithLoading(this);
            photoViewWithLoading.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v2) {
                    finish();
                }
            });
            list.add(photoViewWithLoading);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_detail);
        Intent intent = getIntent();
        int position = IntentUtils.getIntExtra(intent, "position", 0);
        imageType = IntentUtils.getIntExtra(intent, IMAGE_TYPE, 0);
        imgUrl = (List<String>) IntentUtils.getSerializableExtra(intent, "imageUrls");
        init(position);
        // The detail button stays hidden unless the gotoDetail extra is true; clicking it opens
        // the item named by the itemId extra and closes this screen.
        if (IntentUtils.getBooleanExtra(intent, "gotoDetail", false)) {
            final String itemId = IntentUtils.getStringExtra(intent, "itemId");
            TextView button = (TextView) findViewById(R.id.detail_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemDetailActivity.startActivity(FullScreenDetailActivity.this, itemId);
                    finish();
                }
            });
        }
        total = (TextView) findViewById(R.id.totalNum);
        // The counter is 1-based: startPosition 2 with 5 URLs reads "3/5".
        total.setText((startPosition + 1) + "/" + imgUrl.size());
        viewPager = (ViewPager) findViewById(R.id.fullScreenViewpager);
        viewPager.setAdapter(new ViewPagerAdapter());
        // Called after setAdapter because the pager ignores setCurrentItem while it has no adapter
        // or no pages.
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // i is the 0-based page index, so page 0 of 5 shows "1/5".
                total.setText((i + 1) + "/" + imgUrl.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        ImageView button = (ImageView) findViewById(R.id.back_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void parseSchemeIntent(Intent intent) {

    }

    /**
     * Pages are the prebuilt views in list rather than newly inflated ones, so the page count is
     * list.size().
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view is added back each time its page is instantiated, and its image is
            // requested again on every instantiation.
            final PhotoViewWithLoading photoViewWithLoading = list.get(position);
            container.addView(photoViewWithLoading);
            String imageUrl = imgUrl.get(position);
            //动态加载图片
            BitmapLoadListener bitmapLoadListener = new BitmapLoadListener() {
                @Override
                public void onLoadingStart(String imageUri) {
                    photoViewWithLoading.startLoading();
                }

                @Override
                public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                    // If setting the bitmap throws anything, the view is emptied and the bitmap is
                    // recycled unless it already was; the spinner stops in both cases.
                    try {
                        photoViewWithLoading.setImageBitmap(loadedImage);
                    }catch (Throwable e) {
                        photoViewWithLoading.setImageBitmap(null);
                        if(loadedImage != null && !loadedImage.isRecycled()) {
                            loadedImage.recycle();
                        }
                    }
                    photoViewWithLoading.stopLoading();
                }

                @Override
                public void onLoadingFailed(String imageUri, Throwable e) {
                    photoViewWithLoading.stopLoading();
                }
            };

            if (imageType == 0) {
                FishFrescoUtils.frescoBitmap(FullScreenDetailActivity.this, imageUrl, ImageSize.JPG_DIP_400, bitmapLoadListener);
            } else {
                FishFrescoUtils.frescoBitmap(FullScreenDetailActivity.this, imageUrl, ImageSize.FULL_SCREEN_WIDTH, bitmapLoadListener);
            }
            // Plain clicks close the screen too, alongside the photo-tap listener set in init.
            list.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return list.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in list for the next instantiateItem of that
            // position.
            container.removeView(list.get(position));
        }
    }
    /**
     * Created lazily on the main looper by finish and reused on later calls.
     */
    private Handler handler;
    /**
     * Clears each photo view; posted by finish rather than run inline.
     */
    private Runnable runnable =new Runnable() {
        @Override
        public void run() {
            if(list != null && list.size() > 0){
                for(PhotoViewWithLoading v : list){
                    if (v!=null){
                        v.clear();
                    }
                }
            }
        }
    };

    /**
     * Closes the activity first, then schedules the view clearing 500 ms later on the main thread.
     */
    @Override
    public void finish() {
        super.finish();
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        handler.postDelayed(runnable, 500);
    }
}
