// Replacement for the image pipeline (the served one whose API the app calls, 0.4.0, does not load
// under Robolectric: see README): decodes local images (file, content and resource URIs) at once, and
// fetches http(s) pictures through the configured network fetcher, keeping their bytes in the disk
// cache under their address and decoding them; decoded images stay in a small memory cache.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

public class ImagePipeline {
    /** Told on the main thread what a fetch gave: the image, or null and why not. */
    public interface Callback {
        void onResult(Bitmap bitmap, Throwable failure);
    }

    private final Context context;
    private final NetworkFetcher networkFetcher;
    private final DiskStorageCache diskCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Fixed 4 MB limit counted in bitmap bytes; Fresco instead sizes its bitmap cache from the
     * device's memory.
     */
    private final LruCache<Uri, Bitmap> bitmapCache = new LruCache<Uri, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(Uri key, Bitmap value) {
            return value.getByteCount();
        }
    };

    ImagePipeline(Context context, NetworkFetcher networkFetcher, DiskStorageCache diskCache) {
        this.context = context;
        this.networkFetcher = networkFetcher;
        this.diskCache = diskCache;
    }

    /**
     * callerContext is ignored and nothing is returned; Fresco's version returns a DataSource and
     * works in the background, while this one decodes a local picture at once on the calling
     * thread.
     */
    public void prefetchToBitmapCache(ImageRequest request, Object callerContext) {
        if (request != null) {
            fetch(request.getSourceUri(), null);
        }
    }

    public boolean isInBitmapMemoryCache(Uri uri) {
        return uri != null && bitmapCache.get(uri) != null;
    }

    /**
     * Clears only the decoded-bitmap cache; Fresco also clears its encoded memory cache.
     */
    public void clearMemoryCaches() {
        bitmapCache.evictAll();
    }

    /**
     * The image at uri for the callback (which may be null): a local or cached one at once, a web
     * picture from the disk cache or else through the network fetcher, told later on the main thread.
     */
    public void fetch(final Uri uri, final Callback callback) {
        String scheme = uri == null ? null : uri.getScheme();
        Bitmap b = uri == null ? null : bitmapCache.get(uri);
        final SimpleCacheKey key = new SimpleCacheKey(String.valueOf(uri));
        File cached = b == null && diskCache != null ? diskCache.getResource(key) : null;
        if (b == null && ("http".equals(scheme) || "https".equals(scheme)) && cached == null) {
            if (networkFetcher == null) {
                deliver(callback, null, new IOException("no network fetcher for " + uri));
                return;
            }
            // The fetch state gets a null consumer, unlike Fresco, which gives the fetcher a
            // consumer for the bytes; here they come back only through this callback.
            networkFetcher.fetch(networkFetcher.createFetchState(null, new ProducerContext(ImageRequest.fromUri(uri))),
                    new NetworkFetcher.Callback() {
                        @Override
                        public void onResponse(InputStream response, int responseLength) throws IOException {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buf = new byte[8192];
                            for (int n; (n = response.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                            byte[] bytes = out.toByteArray();
                            Bitmap got = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (got != null) {
                                diskCache.insert(key, bytes);
                                bitmapCache.put(uri, got);
                            }
                            post(callback, got, got == null ? new IOException("not a picture: " + uri) : null);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            post(callback, null, throwable);
                        }

                        @Override
                        public void onCancellation() {
                            post(callback, null, new CancellationException("cancelled: " + uri));
                        }
                    });
            return;
        }
        if (b == null && uri != null) {
            b = cached != null ? BitmapFactory.decodeFile(cached.getPath()) : decodeLocal(uri, scheme);
            if (b != null) {
                bitmapCache.put(uri, b);
            }
        }
        deliver(callback, b, b == null ? new FileNotFoundException("no picture at " + uri) : null);
    }

    private void post(final Callback callback, final Bitmap bitmap, final Throwable failure) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(callback, bitmap, failure);
            }
        });
    }

    private static void deliver(Callback callback, Bitmap bitmap, Throwable failure) {
        if (callback != null) {
            callback.onResult(bitmap, bitmap == null ? failure : null);
        }
    }

    private Bitmap decodeLocal(Uri uri, String scheme) {
        try {
            if (scheme == null || "file".equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath());
            } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } else if ("res".equals(scheme) && uri.getPath() != null) {
                return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.getPath().substring(1)));
            }
        } catch (Exception e) {
            // unreadable: no picture
        }
        return null;
    }
}
