package com.taobao.fleamarket.detail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.detail.bean.ItemParams;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishFrescoUtils;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.ui.photoview.PhotoViewWithLoading;
import com.taobao.fleamarket.util.IntentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pager over the image URLs passed in. When the "videotag" extra is 1, page 0 is a
 * video and not an image. Tapping any page, the back button or the video area closes the screen.
 */
@PageName("ItemDetail_AuctionSnapshot")
public class FullScreenDetailActivity extends BaseActivity {

    public static final String IMAGE_TYPE = "imageType";
    private List<PhotoViewWithLoading> list = new ArrayList<PhotoViewWithLoading>();
    private ViewPager viewPager;
    private List<String> imgUrl = new ArrayList<String>();
    private TextView total;
    private int startPosition;
    private Handler handler;
    private int imageType = 0;
    private int mVideoTag;

    private int mVideoLastPos = 0;

    private String[] trackParams;
    private HashMap<String ,String> trackParamMap;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;

    /**
     * Only the position and URL list are set here. The other extras read in onCreate fall back to
     * their defaults, so this intent opens a plain image gallery with no video page and no detail
     * button.
     */
    public static Intent createIntent(@NotNull Context context, int position, @NotNull ArrayList<String> imgList) {
        Intent intent = new Intent(context, FullScreenDetailActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imageUrls", imgList);
        return intent;
    }

    /**
     * Builds one view per URL in the same order as imgUrl. The adapter reads both lists by the
     * same index, so they must stay the same length.
     */
    public void init(int position) {
        list.clear();

        startPosition = position;

        for (int i = 0; i < imgUrl.size(); i++) {
            PhotoViewWithLoading photoViewWithLoading = new PhotoViewWithLoading(this);
            // Only the first entry is treated as a video, and only in video mode. instantiateItem
            // skips bitmap loading for that same page.
            if(mVideoTag == 1 && i ==0){
                photoViewWithLoading.setVideoUrl(imgUrl.get(i));
                photoViewWithLoading.setVideoAreaClickListener(new PhotoViewWithLoading.IVideoAreaClickListener() {
                    @Override
                    public void clickVideoArea() {
                        finish();
                    }
                });
            }
            photoViewWithLoading.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            list.add(photoViewWithLoading);
        }
        // During onCreate this runs before viewPager is assigned, so it is skipped there. The
        // start page is applied later through startPosition.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_detail);

        Intent i = getIntent();
        int position = IntentUtils.getIntExtra(i, "position", 0);
        imageType = IntentUtils.getIntExtra(i, IMAGE_TYPE, 0);
        // This extra is required. init and the counter call size() on it without a null check.
        imgUrl = (ArrayList<String>) IntentUtils.getSerializableExtra(i, "imageUrls");
        mVideoTag = IntentUtils.getIntExtra(i, "videotag", 0);
        trackParams = (String[]) IntentUtils.getSerializableExtra(i, "trackParams");
        // A missing or wrongly typed map leaves trackParamMap null. The detail button then passes
        // null track params.
        try {
            Serializable object = IntentUtils.getSerializableExtra(i, "trackParamMap");
            if(object != null && object instanceof  HashMap){
                trackParamMap = (HashMap<String, String>) object;
            }
        } catch (Throwable e) {
            //change to serializable (HashMap) error
        }
        init(position);

        if (IntentUtils.getBooleanExtra(i, "gotoDetail", false)) {
            final String itemId = IntentUtils.getStringExtra(i, "itemId");
            TextView button = (TextView) findViewById(R.id.detail_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TBSUtil.ctrlClicked(FullScreenDetailActivity.this, "PicDetail", trackParams);
                    ItemParams itemParams = new ItemParams();
                    itemParams.setItemId(itemId);
                    itemParams.setTrackParams(trackParamMap);
                    ItemDetailActivity.startActivity(FullScreenDetailActivity.this,itemParams);
                    finish();
                }
            });
        }

        total = (TextView) findViewById(R.id.totalNum);
        // The counter is 1-based. Starting at position 2 of 5 URLs shows "3/5".
        total.setText((startPosition + 1 + "/" + imgUrl.size()));

        viewPager = (ViewPager) findViewById(R.id.fullScreenViewpager);
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                total.setText(position + 1 + "/" + imgUrl.size());

                // Leaving page 0 stops the video. Replay happens only when returning to page 0
                // from page 1, the page recorded last time.
                if(mVideoTag ==1 && position != 0){
                    PhotoViewWithLoading photoViewWithLoading = list.get(0);
                    if(photoViewWithLoading != null){
                        photoViewWithLoading.stopPlayVideo();
                    }
                }

                if(mVideoTag == 1 && mVideoLastPos == 1 && position== 0){
                    PhotoViewWithLoading photoViewWithLoading = list.get(0);
                    photoViewWithLoading.rePlayVideo();
                }

                // This must be updated after both checks, because they compare against the
                // previous page.
                mVideoLastPos = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ImageView backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The receiver is registered only in video mode. finish and onDestroy unregister it under
        // the same condition, so these checks must change together.
        if(mVideoTag == 1){
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myNetReceiver, mFilter);
        }
    }

    /**
     * Releases the content of every page view. finish posts this so it runs after the activity has
     * been asked to close.
     */
    private Runnable runnable = new Runnable() {//内存回收

        @Override
        public void run() {
            if (list != null && list.size() > 0) {
                for (PhotoViewWithLoading photoViewWithLoading : list) {
                    if (photoViewWithLoading != null) {
                        photoViewWithLoading.clear();
                    }
                }
            }
        }
    };

    /**
     * Notifies the video page on mobile, ethernet or lost connectivity; Wi-Fi changes are ignored.
     * This reads list.get(0), so it relies on at least one URL. It is only registered in video
     * mode.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {

                    /////////////网络连接
                    netInfo.getTypeName();
                    if (netInfo.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                        /////WiFi网络
                    } else if (netInfo.getType() == android.net.ConnectivityManager.TYPE_ETHERNET) {
                        /////有线网络
                        if(mVideoTag == 1){

                            PhotoViewWithLoading photoViewWithLoading = list.get(0);
                            if(photoViewWithLoading != null){
                                photoViewWithLoading.notifyNetChange();
                            }
                        }
                    } else if (netInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                        /////3g网络
                        PhotoViewWithLoading photoViewWithLoading = list.get(0);
                        if(photoViewWithLoading != null){
                            photoViewWithLoading.notifyNetChange();
                        }
                    }
                } else {
                    //////////没有网络
                    PhotoViewWithLoading photoViewWithLoading = list.get(0);
                    if(photoViewWithLoading != null){
                        photoViewWithLoading.notifyNetChange();
                    }
                }
            }
        }

    };

    /**
     * Several listeners call finish, so it can run more than once. Each call posts another clear
     * and tries to unregister again. The catch absorbs the exception that a repeated unregister
     * throws.
     */
    @Override
    public void finish() {
        super.finish();
        if (handler == null) {
            // Created lazily on the main looper, so the clearing runnable runs on the UI thread.
            handler = new Handler(getMainLooper());
        }
        // The clear is delayed by 500 ms, so the pages are not emptied at the moment finish is
        // called.
        handler.postDelayed(runnable, 500);
        if(mVideoTag == 1){

            if(myNetReceiver != null){
                try {
                    unregisterReceiver(myNetReceiver);
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Pages are the views prebuilt in init. instantiateItem returns the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PhotoViewWithLoading photoViewWithLoading = list.get(position);
            container.addView(photoViewWithLoading);
            String _imgUrl = imgUrl.get(position);
            if(!(mVideoTag ==1 && position == 0)){
                BitmapLoadListener bitmapLoadListener = new BitmapLoadListener() {
                    @Override
                    public void onLoadingStart(String imageUri) {
                        photoViewWithLoading.startLoading();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                        // If setting the bitmap throws, the view is emptied and the bitmap
                        // recycled. stopLoading runs on both paths, so the spinner never stays on.
                        try {
                            photoViewWithLoading.setImageBitmap(loadedImage);
                        } catch (Throwable t) {
                            photoViewWithLoading.setImageBitmap(null);
                            if (loadedImage != null && !loadedImage.isRecycled()) {
                                loadedImage.recycle();
                            }
                        }
                        photoViewWithLoading.stopLoading();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, Throwable t) {
                        photoViewWithLoading.stopLoading();
                    }
                };
                // imageType 0 loads the 400-dip size. Any other value loads at full screen width.
                if (imageType == 0)
                    FishFrescoUtils.frescoBitmap(FullScreenDetailActivity.this, _imgUrl, ImageSize.JPG_DIP_400, bitmapLoadListener);
                else
                    FishFrescoUtils.frescoBitmap(FullScreenDetailActivity.this, _imgUrl, ImageSize.FULL_SCREEN_WIDTH, bitmapLoadListener);
            }
            list.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in list and is added again, with its image
            // reloaded, when the page comes back.
            container.removeView(list.get(position));

        }
    }

    @Override
    public void onDestroy() {
        if(mVideoTag == 1){
            try {
                unregisterReceiver(myNetReceiver);
            }catch (Exception e){

            }
        }
        super.onDestroy();
    }

    @Override
    public void parseSchemeIntent(Intent intent) {
    }
}
