// Stand-in for the image pipeline: decodes local images (file, content and resource URIs) into a
// small memory cache; remote images are not fetched (views show their placeholder).
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.InputStream;

public class ImagePipeline {
    private final Context context;
    private final LruCache<Uri, Bitmap> bitmapCache = new LruCache<Uri, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Uri key, Bitmap value) {
            return value.getByteCount();
        }
    };

    ImagePipeline(Context context) {
        this.context = context;
    }

    public void prefetchToBitmapCache(ImageRequest request, Object callerContext) {
        if (request != null) {
            fetchLocal(request.getSourceUri());
        }
    }

    public boolean isInBitmapMemoryCache(Uri uri) {
        return uri != null && bitmapCache.get(uri) != null;
    }

    public void clearMemoryCaches() {
        bitmapCache.evictAll();
    }

    /** The decoded image of a local URI, or null for a remote or unreadable one. */
    public Bitmap fetchLocal(Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap b = bitmapCache.get(uri);
        if (b != null) {
            return b;
        }
        String scheme = uri.getScheme();
        try {
            if (scheme == null || "file".equals(scheme)) {
                b = BitmapFactory.decodeFile(uri.getPath());
            } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } else if ("res".equals(scheme) && uri.getPath() != null) {
                b = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.getPath().substring(1)));
            }
        } catch (Exception e) {
            b = null;
        }
        if (b != null) {
            bitmapCache.put(uri, b);
        }
        return b;
    }
}
