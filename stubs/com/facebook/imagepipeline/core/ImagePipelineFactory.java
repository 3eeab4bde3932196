// Stand-in for the image pipeline: holds the pipeline and its disk cache once initialised.
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.DiskStorageCache;

import java.io.File;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final ImagePipelineConfig config;
    private final ImagePipeline pipeline;
    private final DiskStorageCache mainDiskCache;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        this.config = config;
        // The disk cache and the pipeline are built at once here, where Fresco builds them lazily
        // on first use.
        this.mainDiskCache = new DiskStorageCache(new File(config.getContext().getCacheDir(), "image_cache"));
        this.pipeline = new ImagePipeline(config.getContext(), config.getNetworkFetcher(), mainDiskCache);
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(config);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ImagePipelineFactory was not initialized");
        }
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return pipeline;
    }

    public DiskStorageCache getMainDiskStorageCache() {
        return mainDiskCache;
    }

    public ImagePipelineConfig getConfig() {
        return config;
    }
}
