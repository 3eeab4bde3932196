package com.taobao.fleamarket.image;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The image memory cache of the photo-choosing screens: emptied when the screen that opened it
 * closes, so that its thumbnails do not outlive it.
 */
public class ImageCacheManager {

    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /** Empties the memory cache of the screen that init was given. */
    public void release() {
        if (context != null) {
            context = null;
            try {
                Fresco.getImagePipeline().clearMemoryCaches();
            } catch (Throwable e) {
                // no pipeline set up: nothing is cached
            }
        }
    }
}
