/*
 * Loads images for image views on background threads and shows them on the main thread.
 * displayImage records the uri for each view and serves it from the memory cache, keyed by uri and
 * view size; otherwise it shows the stub and queues a task on a pool of three threads. The task
 * finds a local file or a disc-cache file (downloading it when needed), decodes it scaled to the
 * view, caches it and optionally rounds it, then posts it to the main thread. init must come
 * first, or displayImage and getMemoryCache throw IllegalStateException.
 */
package com.taobao.android.com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.taobao.android.com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.taobao.android.com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows images from http(s) or file uris in image views: from memory when cached there, else
 * decoded (to the view's size) from the disc cache or after a download, on background threads.
 * A view shows only the image it last asked for.
 */
public class ImageLoader {
    private static final int THREADS = 3;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * loader.
     */
    private static volatile ImageLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageLoaderConfiguration configuration;
    private ExecutorService executor;
    private MemoryCache memoryCache;
    /** The uri each view asked for last; a finished load shows only if it is still that one. */
    private final Map<ImageView, String> viewUris = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    /** The first configuration stays; later calls change nothing. */
    public synchronized void init(final ImageLoaderConfiguration configuration) {
        if (this.configuration != null) {
            return;
        }
        this.configuration = configuration;
        // With LIFO, the most recently queued request runs next when a thread frees up.
        LinkedBlockingDeque<Runnable> queue = configuration.tasksProcessingOrder == QueueProcessingType.LIFO
                ? new LifoDeque() : new LinkedBlockingDeque<Runnable>();
        // Core and maximum sizes are both three and the queue is unbounded, so at most three
        // worker threads exist and extra tasks wait.
        executor = new ThreadPoolExecutor(THREADS, THREADS, 0, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "uil-loader");
                thread.setPriority(configuration.threadPriority);
                thread.setDaemon(true);
                return thread;
            }
        });
        // An eighth of the heap limit, capped to fit the int that LruCache takes; e.g. a 256 MB
        // limit gives a 32 MB cache.
        memoryCache = new MemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }

    public MemoryCacheAware<String, Bitmap> getMemoryCache() {
        checkConfiguration();
        return memoryCache;
    }

    /** The key of the uri at the size the view shows it: "uri_WxH". */
    public String getMemoryCacheKey(String imageUri, ImageView imageView) {
        // For uri u, a view at 120x80 gives "u_120x80". Before layout the view reports 0x0, so the
        // key is "u_0x0", and the same uri is cached separately for each size.
        return imageUri + "_" + Math.max(imageView.getWidth(), 0) + "x" + Math.max(imageView.getHeight(), 0);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, 0, options);
    }

    /** As displayImage, with the corners rounded by the radius (px). */
    public void displayImage(final String uri, final ImageView imageView, final float radius, final DisplayImageOptions options) {
        checkConfiguration();
        // Recorded before the empty check, so a pending load of an earlier uri for this view
        // cannot replace the empty-uri image.
        viewUris.put(imageView, uri);
        if (uri == null || uri.length() == 0) {
            setImageResource(imageView, options.imageForEmptyUri);
            return;
        }
        final String key = getMemoryCacheKey(uri, imageView);
        Bitmap cached = options.cacheInMemory ? memoryCache.get(key) : null;
        if (cached != null) {
            // The cache holds unrounded bitmaps, so a nonzero radius makes a new rounded copy on
            // every hit.
            imageView.setImageBitmap(round(cached, radius));
            return;
        }
        setImageResource(imageView, options.stubImage);
        // The size is read now, on the calling thread. The task decodes and caches for this size
        // even if the view is resized meanwhile.
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(uri, width, height, options);
                } catch (Throwable e) {
                    bitmap = null;
                }
                if (bitmap != null && options.cacheInMemory) {
                    if (configuration.denyCacheImageMultipleSizesInMemory) {
                        // Drops cached copies of this uri at other view sizes before storing this
                        // one.
                        memoryCache.removeOtherSizes(uri);
                    }
                    memoryCache.put(key, bitmap);
                }
                final Bitmap shown = bitmap == null ? null : round(bitmap, radius);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applied only if no later displayImage call for this view asked for
                        // another uri; otherwise the result is dropped, though it may already be
                        // cached.
                        if (uri.equals(viewUris.get(imageView))) {
                            if (shown != null) {
                                imageView.setImageBitmap(shown);
                            } else {
                                setImageResource(imageView, options.imageOnFail);
                            }
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri, int width, int height, DisplayImageOptions options) throws IOException {
        File file;
        if (uri.startsWith("file://")) {
            file = new File(uri.substring("file://".length()));
        } else if (uri.startsWith("/")) {
            file = new File(uri);
        } else {
            file = new File(configuration.discCacheDir, configuration.discCacheFileNameGenerator.generate(uri));
            // With disc caching off, the file is downloaded every time, even when one from an
            // earlier call exists.
            if (!file.exists() || !options.cacheOnDisc) {
                download(uri, file);
            }
        }
        try {
            return decode(file, width, height, options.bitmapConfig);
        } finally {
            // For a remote uri without disc caching, the downloaded file is only temporary and is
            // deleted after decoding, whether or not decoding threw.
            if (!options.cacheOnDisc && !uri.startsWith("file://") && !uri.startsWith("/")) {
                file.delete();
            }
        }
    }

    private void download(String uri, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            // Any status outside 200 to 299 fails; e.g. 404 / 100 is 4, not 2.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            // Each thread writes its own part file, so two tasks fetching one uri never share a
            // file. The cache name appears only after the rename, so the exists check never finds
            // a partly written file.
            File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Decoded at a power-of-two sample size that keeps it no smaller than the view. */
    static Bitmap decode(File file, int width, int height, Bitmap.Config config) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while the halved image still covers the view on both sides. For
            // example, 1000x800 for a 200x150 view stops at 4 (250x200), since 8 would give a
            // width of 125. A zero view size, or bounds that failed to read (-1), keeps 1.
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = config;
        // Returns null if the file can't be decoded, which the caller shows as the failure image.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static Bitmap round(Bitmap bitmap, float radius) {
        if (radius <= 0) {
            return bitmap;
        }
        // Always ARGB_8888, so the corners outside the rounded rectangle stay transparent. The
        // clamped shader paints the source into the rounded shape.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    private static void setImageResource(ImageView imageView, int resId) {
        // Id 0 means no image, so the view is cleared instead.
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
    }

    /** Takes the newest task first. */
    private static class LifoDeque extends LinkedBlockingDeque<Runnable> {
        @Override
        public boolean offer(Runnable runnable) {
            // ThreadPoolExecutor queues tasks through offer and takes them from the head, so
            // putting each new task first gives last-in, first-out order.
            return offerFirst(runnable);
        }
    }

    /** Bitmaps by key, the least recently used dropped first past the byte limit. */
    private static class MemoryCache implements MemoryCacheAware<String, Bitmap> {
        private final LruCache<String, Bitmap> cache;

        MemoryCache(int maxBytes) {
            cache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        @Override
        public boolean put(String key, Bitmap value) {
            cache.put(key, value);
            return true;
        }

        @Override
        public Bitmap get(String key) {
            // A null key returns null here, because LruCache rejects null keys.
            return key == null ? null : cache.get(key);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }

        @Override
        public Collection<String> keys() {
            return new ArrayList<String>(cache.snapshot().keySet());
        }

        @Override
        public void clear() {
            cache.evictAll();
        }

        void removeOtherSizes(String uri) {
            for (String key : keys()) {
                // Matches every key built by getMemoryCacheKey for this uri, e.g. "u_120x80" for
                // uri "u".
                if (key.startsWith(uri + "_")) {
                    cache.remove(key);
                }
            }
        }
    }
}
