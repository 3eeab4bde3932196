/*
 * Holds one process-wide LRU cache of bitmaps, created on the first getInstance call and keyed by
 * caller strings. Also offers a static two-pass decoder that samples large picture files down.
 */
package com.ali.user.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** The login page's memory cache of account pictures, and a scaled decoder for picture files. */
public class ImageLoader {
    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache;

    private ImageLoader() {
        // The budget is a sixteenth of the heap limit in kilobytes: a 256 MB limit, which is
        // 262144 KB, gives 16384 KB. sizeOf counts in the same unit.
        int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);
        cache = new LruCache<String, Bitmap>(kb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, not replaced.
        if (key != null && bitmap != null && cache.get(key) == null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return key == null ? null : cache.get(key);
    }

    /** Decodes the file at no more than about reqWidth pixels wide, halving the size as needed. */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while halving again would still leave the width at least
        // reqWidth. Width 2000 with reqWidth 300 gives sample 4, which decodes a bitmap 500 px
        // wide.
        while (options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
