/*
 * Immutable display settings made with the nested Builder, whose setters each return the builder
 * for chaining. ImageLoader reads the package-private fields directly.
 */
package com.taobao.android.com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

/**
 * How an image is shown: the images while loading, for an empty uri and on failure (0 for none),
 * whether it is cached in memory and on disc, and the bitmap config it is decoded to.
 */
public final class DisplayImageOptions {
    final int stubImage;
    final int imageForEmptyUri;
    final int imageOnFail;
    final boolean cacheInMemory;
    final boolean cacheOnDisc;
    final Bitmap.Config bitmapConfig;

    /**
     * Copies every builder value, so changing the builder after build leaves this instance
     * unchanged.
     */
    private DisplayImageOptions(Builder builder) {
        stubImage = builder.stubImage;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisc = builder.cacheOnDisc;
        bitmapConfig = builder.bitmapConfig;
    }

    public static class Builder {
        /**
         * The three image ids default to 0, which the loader treats as showing no image. Both
         * caches default to off, and the builder can only switch them on.
         */
        private int stubImage;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisc;
        /**
         * Decoding defaults to ARGB_8888. Rounded corners are drawn into an ARGB_8888 bitmap
         * whatever this is.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder showStubImage(int stubImageRes) {
            stubImage = stubImageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageOnFail = imageRes;
            return this;
        }

        public Builder cacheInMemory() {
            cacheInMemory = true;
            return this;
        }

        public Builder cacheOnDisc() {
            cacheOnDisc = true;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
