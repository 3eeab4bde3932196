/*
 * Full-screen picture viewer for a rating, built on PhotoMangerActivity, which it starts with the
 * image list and the chosen index and whose main view it keeps hidden.
 */
package com.taobao.fleamarket.activity.rate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taobao.fleamarket.post.publish.picture.PhotoMangerActivity;

import java.util.ArrayList;

public class RatePhotoDetailActivity extends PhotoMangerActivity {

    /**
     * Request code 2 is the value WriteRateActivity.onActivityResult checks for; a null list or
     * null caller starts nothing.
     */
    public static void startActivity(Activity context, ArrayList<String> picUrls, int currIndex) {
        if(picUrls == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, RatePhotoDetailActivity.class);
        intent.putExtra("IMAGE_URLS", picUrls);
        intent.putExtra("IMAGE_INDEX", currIndex);
        context.startActivityForResult(intent, 2);
    }

    @Override
    protected void initMainView(final int index) {
        // Replaces the base setup so that the main view stays invisible for every index.
        mainView.setVisibility(View.INVISIBLE);
    }
}
