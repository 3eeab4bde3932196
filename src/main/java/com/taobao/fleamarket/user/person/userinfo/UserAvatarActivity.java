/*
 * Shows a user's avatar full screen in a zoomable view. It is started with a user id extra and
 * closes at once if that id is blank, or later when the photo is tapped. Otherwise the avatar URL
 * is built from the id and loaded as a bitmap, and the listener callbacks start and stop the
 * view's loading indicator. The avatarView field is filled by annotation injection in onCreate,
 * which has to run before any use of the field.
 */
package com.taobao.fleamarket.user.person.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.ImageLoadHelper;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.ui.photoview.PhotoViewWithLoading;
import com.taobao.fleamarket.util.IntentUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看用户头像
 * 
 */
@XContentView(R.layout.user_user_avatar)
public class UserAvatarActivity extends BaseActivity {
    // 用户id
    public static final String USER_ID = "userId";
    /**
     * Null until XUtil.injectActivity runs in onCreate.
     */
    @XView(R.id.user_avatar_view)
    private PhotoViewWithLoading avatarView;

    /**
     * 
     * @param context
     * @param userId
     */
    public static void start(Context context, String userId) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            Intent intent = new Intent(context, UserAvatarActivity.class);
            intent.putExtra(USER_ID, userId);
            context.startActivity(intent);
        }
    }

    /**
     * Left empty: only the USER_ID extra read in onCreate drives this screen.
     */
    @Override
    public void parseSchemeIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate and before avatarView is touched, because the field is
        // filled only by this call.
        XUtil.injectActivity(UserAvatarActivity.this);

        final String userId = IntentUtil.getStringExtra(getIntent(), USER_ID);
        // Finishing here, before any listener is set or any load begins, means no load is ever
        // started for a blank id.
        if (StringUtil.isBlank(userId)) {
            finish();
            return;
        }

        avatarView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

        final BitmapLoadListener bitmapLoadListener = new BitmapLoadListener() {
            @Override
            public void onLoadingStart(String s) {
                avatarView.startLoading();
            }

            @Override
            public void onLoadingComplete(String s, Bitmap bitmap) {
                // If setting the bitmap throws, the view is cleared and the bitmap is recycled
                // unless it already was; stopLoading runs in both cases.
                try {
                    avatarView.setImageBitmap(bitmap);
                } catch (Throwable t) {
                    avatarView.setImageBitmap(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                avatarView.stopLoading();
            }

            @Override
            public void onLoadingFailed(String s, Throwable throwable) {
                // On failure only the indicator stops; the view is left without an image and the
                // screen stays open until tapped.
                avatarView.stopLoading();
            }
        };

        // The URL depends only on the user id; the size requested is the 400dip JPG variant.
        String imageUrl = FishAvatarImageView.getAvatarUriByUserId(userId);
        ImageLoadHelper.loadBitmap(UserAvatarActivity.this, imageUrl, ImageSize.JPG_DIP_400, bitmapLoadListener);
    }
}
