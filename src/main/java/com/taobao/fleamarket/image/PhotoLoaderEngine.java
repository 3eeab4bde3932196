/*
 * Decodes local photos off the main thread and shows them in ImageViews. loadPhoto records the
 * newest path requested for each view. It serves a weakly cached bitmap at once when one survives.
 * Otherwise it decodes, optionally rotates and caches on a global background queue, then posts
 * display to the main queue. displayToView compares against the recorded path, so a view shows
 * only the photo it last asked for.
 */
package com.taobao.fleamarket.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.utils.ImageUtils;
import com.taobao.fleamarket.util.ImageProcessingUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PhotoLoaderEngine {
    /**
     * Weak values let bitmaps be reclaimed once nothing else holds them, so a hit depends on the
     * referent still being alive when getCache runs.
     */
    private Map<String, WeakReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
    private Queue mQueue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
    /**
     * Keyed by view hash code, holding the latest path requested for that view.
     */
    private Map<Integer, String> uriCacheForKey = new HashMap<>();
    private Context context;

    public PhotoLoaderEngine(Context context) {
        super();
        this.context = context;
    }

    public void loadPhoto(final String imagePath, final ImageView imageView, final PhotoLoadingListener photoLoadingListener, final DisplayPhotoConfiguration displayPhotoConfiguration) {
        // Recorded before any work, so a later request for the same view overwrites it. For
        // example, if a view asks for a.jpg and then b.jpg before a.jpg decodes, a.jpg is not set
        // on the view, though its listener still gets onLoadingComplete.
        uriCacheForKey.put(imageView.hashCode(), imagePath);
        photoLoadingListener.onLoadingStarted(imagePath, imageView);
        Bitmap bitmap = getCache(imagePath);
        if (bitmap != null) {
            photoLoadingListener.onLoadingComplete(imagePath, imageView, bitmap);
            displayToView(imagePath, bitmap, imageView);
        } else {
            mQueue.async(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bmp = ImageUtils.getScaleBitmap(imagePath, displayPhotoConfiguration.getBound());
                    if (bmp == null) {
                        // This failure callback runs on the background queue thread, not on the
                        // main queue.
                        photoLoadingListener.onLoadingFailed(imagePath, imageView, new RuntimeException("IO_ERROR"));
                    } else {
                        final Bitmap bitmapForView;
                        if (displayPhotoConfiguration.isToRotate()) {
                            bitmapForView = ImageProcessingUtil.rotateImage(imagePath, bmp);
                        } else {
                            bitmapForView = bmp;
                        }
                        // The rotated bitmap is what gets cached, so later hits skip both decoding
                        // and rotation.
                        cache.put(imagePath, new WeakReference<>(bitmapForView));
                        DispatchUtil.getMainQueue().async(new Runnable() {
                            @Override
                            public void run() {
                                displayToView(imagePath, bitmapForView, imageView);
                                photoLoadingListener.onLoadingComplete(imagePath, imageView, bitmapForView);
                            }
                        });
                    }
                }
            });
        }
    }

    public Bitmap getCache(String imagePath) {
        WeakReference<Bitmap> wr = this.cache.get(imagePath);
        return wr != null ? wr.get() : null;
    }

    public void displayToView(String imagePath, Bitmap bitmap, ImageView imageView) {
        if (uriCacheForKey.get(imageView.hashCode()).equals(imagePath)) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
