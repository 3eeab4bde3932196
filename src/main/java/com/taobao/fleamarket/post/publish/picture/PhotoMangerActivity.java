/*
 * startActivity passes the URL list, the tapped index and an offset. onCreate turns the tapped
 * index into a pager position, and the pager shows one ImageView per picture. Each page change
 * updates the "n/total" indicator and the set-main button. Delete and set-main both end in
 * finishWith, which returns the action code and the current position with the offset added back,
 * so the caller gets an index in its own numbering. The back button finishes without setting a
 * result.
 */
package com.taobao.fleamarket.post.publish.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.fleamarket.R;

import java.util.ArrayList;

/**
 * Shows the pictures of a post one by one; the user can delete the shown picture or make it
 * the main (first) picture. The choice goes back as IMAGE_ACTION and IMAGE_INDEX.
 */
public class PhotoMangerActivity extends Activity {

    /** What the user did with the shown picture. */
    public enum Action {
        /**
         * These int codes are what IMAGE_ACTION carries, so changing them changes what callers
         * receive.
         */
        none(0), delete(1), main(2);

        public final int action;

        Action(int action) {
            this.action = action;
        }
    }

    public static final String IMAGE_URLS = "IMAGE_URLS";
    public static final String IMAGE_INDEX = "IMAGE_INDEX";
    public static final String IMAGE_ACTION = "IMAGE_ACTION";
    public static final String INDEX_OFFSET = "INDEX_OFFSET";

    protected ViewPager viewPager;
    protected View mainView;
    protected View deleteView;
    protected TextView indicator;
    protected ArrayList<String> imageUrls;
    private int mIndexOffset;

    /**
     * Opens the pictures at currIndex, for a result under request code 2. indexOffset is how
     * many grid places come before the first picture; the index sent back counts them too.
     */
    public static void startActivity(Activity context, ArrayList<String> picUrls, int currIndex, int indexOffset) {
        // A null activity or list is ignored, and no screen opens.
        if (context == null || picUrls == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoMangerActivity.class);
        intent.putExtra(IMAGE_URLS, picUrls);
        intent.putExtra(IMAGE_INDEX, currIndex);
        intent.putExtra(INDEX_OFFSET, indexOffset);
        context.startActivityForResult(intent, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_photo_manager);
        Intent intent = getIntent();
        imageUrls = (ArrayList<String>) intent.getSerializableExtra(IMAGE_URLS);
        if (imageUrls == null) {
            imageUrls = new ArrayList<String>();
        }
        mIndexOffset = intent.getIntExtra(INDEX_OFFSET, 0);
        // Subtracts the offset from the caller's index and clamps the result to the list. With
        // offset 1, index 3 and five pictures: 3 - 1 = 2, which is inside 0..4, so page 2 opens.
        // With an empty list, min gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(intent.getIntExtra(IMAGE_INDEX, 0) - mIndexOffset, imageUrls.size() - 1));

        viewPager = (ViewPager) findViewById(R.id.post_photo_pager);
        mainView = findViewById(R.id.post_photo_set_main);
        deleteView = findViewById(R.id.post_photo_delete);
        indicator = (TextView) findViewById(R.id.post_photo_indicator);
        findViewById(R.id.post_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(Action.delete);
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(Action.main);
            }
        });
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // setCurrentItem calls onPageSelected only when the page changes, so at index 0 nothing
        // would fill the indicator. The direct showPosition call covers that case.
        viewPager.setCurrentItem(index);
        showPosition(index);
    }

    private void showPosition(int position) {
        // Position 0 of three pictures shows "1/3".
        indicator.setText((position + 1) + "/" + imageUrls.size());
        initMainView(position);
    }

    /** The first picture is already the main one, so the button shows only for the others. */
    protected void initMainView(final int index) {
        mainView.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
    }

    private void finishWith(Action action) {
        // With no pictures there is nothing to act on, so the activity finishes without setting a
        // result.
        if (imageUrls.isEmpty()) {
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(IMAGE_ACTION, action.action);
        // Continuing the example, page 2 with offset 1 returns 3, the same number the caller
        // passed in.
        data.putExtra(IMAGE_INDEX, viewPager.getCurrentItem() + mIndexOffset);
        setResult(RESULT_OK, data);
        finish();
    }

    /** One page a picture; local files are decoded to fit the screen. */
    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, so comparing identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is built fresh each time the pager asks for one, and its bitmap is decoded on
            // the UI thread.
            ImageView image = new ImageView(PhotoMangerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bitmap = decode(imageUrls.get(position));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private Bitmap decode(String path) {
        // Null paths and paths starting with "http" are not decoded, so those pages stay blank;
        // only local files get a bitmap.
        if (path == null || path.startsWith("http")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The floor of 1 keeps the loop below from running forever if the reported width is 0.
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, 1);
        int sample = 1;
        // Doubles the sample size while half the sampled width is still at least the screen width.
        // With width 4000 and screen 1080: 4000/2 = 2000 ≥ 1080 gives sample 2, then 4000/4 = 1000
        // < 1080 stops, so the decoded width is 2000. An unreadable file reports outWidth -1, so
        // the loop never runs and the second decode returns null.
        while (options.outWidth / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
