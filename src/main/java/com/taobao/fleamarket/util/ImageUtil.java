/*
 * Wraps one image loader for the app. getImageLoader(Context) configures the loader and the
 * display options once, and the load methods stay no-ops until that has happened. Avatar URLs come
 * from the environment properties when they provide one, else from a fixed address with the nick
 * as userId.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taobao.android.com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.taobao.android.com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.taobao.android.com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.android.com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.android.com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.envconfig.EnvProperties;
import com.taobao.fleamarket.envconfig.EnvUtil;

public class ImageUtil {
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;

    public static ImageLoader getImageLoader(Context context) {
        // Both fields are set together below, so later calls reuse them and ignore the context.
        if (imageLoader != null && options != null)
            return imageLoader;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
                2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        // The same placeholder drawable shows while loading, for an empty URI and on failure;
        // images are cached in memory and on disk as RGB_565.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholder_image)
                .showImageForEmptyUri(R.drawable.placeholder_image).showImageOnFail(R.drawable.placeholder_image)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
        return imageLoader;
    }

    public static void loadImage(String uri, ImageView imageView) {
        if (imageLoader == null || uri == null || imageView == null)
            return;
        imageLoader.displayImage(uri, imageView, options);
    }

    public static void loadRoundImage(String uri, ImageView imageView, float radius) {
        if (imageLoader == null || uri == null || imageView == null)
            return;
        imageLoader.displayImage(uri, imageView, radius, options);
    }

    public static String getAvatar(String nick) {
        EnvProperties envProperties = EnvUtil.ENV_PROPERTIES;
        String url = null;
        // A null env, or a null URL from it, selects the fixed address below.
        if (envProperties != null) {
            url = envProperties.getAvatarUrl(nick);
        }
        if (url == null) {
            url = "http://avatar-cdn.example/avatar/getAvatar.do?userId=" + nick + "&width=110&height=110&type=sns";
        }
        return url;
    }

    public static void loadAvatar(String nick, ImageView imageView) {
        if (nick == null || imageView == null)
            return;
        // Goes through loadRoundImage with radius 0, so it shares that method's check that the
        // loader exists.
        loadRoundImage(getAvatar(nick), imageView, 0F);
    }

    /**
     * The id is turned into its decimal text and used as the nick.
     */
    public static void loadAvatar(Long userId, ImageView imageView) {
        if (userId == null)
            return;
        loadAvatar(String.valueOf(userId), imageView);
    }

    /**
     * Returns null until getImageLoader(Context) has been called.
     */
    public static ImageLoader getImageLoader() {
        return imageLoader;
    }
}
