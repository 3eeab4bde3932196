/*
 * Shows an item's images full screen in a ViewPager, starting at the "position" extra, with a
 * "current/total" counter. The image URLs come from the "imageUrls" intent extra; init builds one
 * photo view per URL, and the pager adapter adds those prebuilt views, loading a sized image into
 * each. Tapping an image closes the activity.
 */
package com.taobao.fleamarket.activity.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseActivity;
import com.taobao.fleamarket.ui.photoview.FleamarketPhotoView;
import com.taobao.fleamarket.ui.photoview.PhotoViewAttacher;
import com.taobao.fleamarket.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FullScreenDetail extends BaseActivity {
    /**
     * One prebuilt view per image URL, index-aligned with imgUrl; the adapter hands out these same
     * instances.
     */
    private List<FleamarketPhotoView> list = new ArrayList<FleamarketPhotoView>();
    private List<String> imgUrl = new ArrayList<String>();

    private TextView total;
    private TextView current;
    private ViewPager viewPager;

    /**
     * Zero-based index of the first image to show.
     */
    private int startPosition;

    public void init(int position) {
        list.clear();
        startPosition = position;
        for (int i = 0; i < imgUrl.size(); i++) {
            FleamarketPhotoView photoView = new FleamarketPhotoView(mActivity);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    mActivity.finish();
                }
            });
            list.add(photoView);
        }

        // On the first call from onCreate the pager is not yet assigned, so onCreate selects the
        // start page itself after setting the adapter.
        if (viewPager!=null){
            viewPager.setCurrentItem(position);
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_detail);
        Intent intent = mActivity.getIntent();
        int position = intent.getIntExtra("position", 0);
        imgUrl = (ArrayList<String>)intent.getSerializableExtra("imageUrls");

        init(position);

        total = (TextView)findViewById(R.id.totalNum);
        total.setText("/" + imgUrl.size());
        current = (TextView)findViewById(R.id.currentNum);
        // The counter is one-based: position 0 with five images reads "1" and "/5".
        current.setText("" + (startPosition+1));

        viewPager=(ViewPager)findViewById(R.id.fullScreenViewpager);
        ViewPagerAdapter adapter=new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter in step with swipes, again one-based.
                current.setText("" + (i + 1));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(list.get(position));
            String fullUrl;
            fullUrl = imgUrl.get(position);

            // API level 10 and below get the smaller size: "a.jpg" becomes "a.jpg_300x300.jpg",
            // otherwise "a.jpg_400x400.jpg".
            if(10 >= Build.VERSION.SDK_INT){
                fullUrl += "_300x300.jpg";
            }else{
                fullUrl += "_400x400.jpg";
            }
            ImageUtil.loadImage(fullUrl, (ImageView) list.get(position));
            // A plain click also closes the activity, alongside the photo-tap listener set in
            // init.
            list.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.finish();
                }
            });

            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            // The view stays in the list, so a later instantiateItem re-adds the same instance and
            // reloads its image.
            container.removeView(list.get(position));
        }
    }
}
