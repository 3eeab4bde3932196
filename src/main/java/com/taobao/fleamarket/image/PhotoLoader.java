/*
 * Process-wide entry point for showing local photos in ImageViews. A lazily created singleton
 * holds one PhotoLoaderEngine. init must create it before any displayImage call has an effect, and
 * destroy drops it again. The displayImage overloads fill in a placeholder-setting listener and a
 * default configuration, then converge on the four-argument form that hands the request to the
 * engine.
 */
package com.taobao.fleamarket.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.taobao.fleamarket.R;

import org.jetbrains.annotations.NotNull;

public class PhotoLoader {

    private static volatile PhotoLoader instance;

    protected PhotoLoader() {
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the inner
     * null check stops two threads that both saw null from building two instances.
     */
    public static PhotoLoader getInstance() {
        if (instance == null) {
            synchronized (PhotoLoader.class) {
                if (instance == null) {
                    instance = new PhotoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls keep the first engine and the context it was built with; contexts passed
     * later are ignored.
     */
    public synchronized void init(Context context) {
        if (engine == null) {
            engine = new PhotoLoaderEngine(context);
        }
    }

    public boolean isInited() {
        return engine != null;
    }

    public static final String TAG = PhotoLoader.class.getSimpleName();
    private PhotoLoaderEngine engine;
    private final PhotoLoadingListener emptyListener = new SimplePhotoLoadingListener();
    /**
     * Used when a caller gives no configuration: photos are scaled against a bound of 80 and
     * rotated.
     */
    private DisplayPhotoConfiguration displayPhotoConfiguration = new DisplayPhotoConfiguration.Builder().setBound(80).rotate().build();

    private DisplayPhotoConfiguration configuration;

    public void displayImage(@NotNull String imagePath, @NotNull ImageView imageView) {
        displayImage(imagePath, imageView, emptyListener);
    }

    public void displayImage(@NotNull String uri, @NotNull ImageView imageView, @NotNull PhotoLoadingListener listener) {
        displayImage(uri, imageView, listener, displayPhotoConfiguration);
    }

    public void displayImage(@NotNull String uri, @NotNull ImageView imageView, @NotNull DisplayPhotoConfiguration displayPhotoConfiguration) {
        displayImage(uri, imageView, emptyListener, displayPhotoConfiguration);
    }

    public void displayImage(@NotNull final String imagePath, @NotNull final ImageView imageView, @NotNull final PhotoLoadingListener photoLoadingListener, @NotNull final DisplayPhotoConfiguration displayPhotoConfiguration) {
        // Before init or after destroy, the call does nothing and the listener gets no callback.
        if (engine != null) {
            engine.loadPhoto(imagePath, imageView, photoLoadingListener, displayPhotoConfiguration);
        }
    }

    public void destroy() {
        engine = null;
        configuration = null;
    }

    public static class SimplePhotoLoadingListener implements PhotoLoadingListener {
        /**
         * Shows the placeholder as soon as loading starts. The cast relies on the view being an
         * ImageView, as PhotoLoaderEngine passes it.
         */
        @Override
        public void onLoadingStarted(String imagePath, View view) {
            ((ImageView) view).setImageResource(R.drawable.comui_imageview_placeholder_68x68);
        }

        @Override
        public void onLoadingFailed(String imagePath, View view, Throwable e) {

        }

        @Override
        public void onLoadingComplete(String imagePath, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imagePath, View view) {

        }
    }
}
