/*
 * Holds the settings the image loader reads, made only through the nested Builder, which starts
 * from defaults and lets each setter replace one of them. The builder keeps the application
 * context when there is one and clamps the thread priority into the platform range. build() copies
 * every builder field into package-visible final fields. The disc cache folder is not set by the
 * builder: it is derived from the context when the configuration is built.
 */
package com.taobao.android.com.nostra13.universalimageloader.core;

import android.content.Context;

import com.taobao.android.com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.taobao.android.com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.taobao.android.com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * The loader's setup: the priority of its threads, whether one uri is kept in memory at one size
 * only, how cached files are named and in which order queued images load.
 */
public final class ImageLoaderConfiguration {
    final Context context;
    final int threadPriority;
    final boolean denyCacheImageMultipleSizesInMemory;
    final FileNameGenerator discCacheFileNameGenerator;
    final QueueProcessingType tasksProcessingOrder;
    final File discCacheDir;

    private ImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        threadPriority = builder.threadPriority;
        denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
        discCacheFileNameGenerator = builder.discCacheFileNameGenerator;
        tasksProcessingOrder = builder.tasksProcessingOrder;
        // Not settable: every configuration puts its disc cache in this fixed subfolder of the
        // context's cache directory.
        discCacheDir = new File(context.getCacheDir(), "uil-images");
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to one below normal priority, which is 4 on the 1 to 10 scale of Thread.
         */
        private int threadPriority = Thread.NORM_PRIORITY - 1;
        private boolean denyCacheImageMultipleSizesInMemory;
        private FileNameGenerator discCacheFileNameGenerator = new HashCodeFileNameGenerator();
        private QueueProcessingType tasksProcessingOrder = QueueProcessingType.FIFO;

        public Builder(Context context) {
            // Prefers the application context so the configuration does not hold on to a
            // shorter-lived context such as an Activity, and falls back to the given context when
            // it has none.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** From Thread.MIN_PRIORITY to Thread.MAX_PRIORITY. */
        public Builder threadPriority(int priority) {
            // Clamps rather than rejects: 0 becomes Thread.MIN_PRIORITY (1) and 15 becomes
            // Thread.MAX_PRIORITY (10).
            threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            denyCacheImageMultipleSizesInMemory = true;
            return this;
        }

        /**
         * Nothing here or in build() checks for null, so a null passes straight into the built
         * configuration.
         */
        public Builder discCacheFileNameGenerator(FileNameGenerator generator) {
            discCacheFileNameGenerator = generator;
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            tasksProcessingOrder = type;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
