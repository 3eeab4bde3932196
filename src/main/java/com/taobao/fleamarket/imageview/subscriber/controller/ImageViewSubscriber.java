package com.taobao.fleamarket.imageview.subscriber.controller;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.imageview.subscriber.feature.HostHandler;
import com.taobao.fleamarket.imageview.subscriber.feature.MemoryHandler;
import com.taobao.fleamarket.imageview.subscriber.feature.NetworkHandler;
import com.taobao.fleamarket.imageview.subscriber.feature.ZoomHandler;
import com.taobao.fleamarket.util.DensityUtil;

/**
 * Loads images into one FishNetworkImageView: builds the request (host, size, quality, a cached
 * variant) and hands it to the view's drawee controller, reporting to the view's listener.
 */
public class ImageViewSubscriber {

    private final FishNetworkImageView imageView;
    private ImageViewLoaderListener loaderListener;
    private ImageRequestConfig config;

    protected ImageViewSubscriber(FishNetworkImageView imageView) {
        this.imageView = imageView;
    }

    public static ImageViewSubscriber getInstance(FishNetworkImageView imageView) {
        return new ImageViewSubscriber(imageView);
    }

    /**
     * Fills config for url at size: a local path becomes a file uri and is asked for as it is; a
     * web url gets its united host, the zoom of size's dp for the network, the quality of the
     * network, and a larger or better variant already in the disk cache. A null size, or
     * ORIG_JPS, asks for the original picture.
     */
    public static void imageRequestConfigBuilder(Context context, ImageRequestConfig config, String url, ImageSize size) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        config.setOrgImageUrl(url);
        int dip = size == null ? 0 : size.dip;
        if (size == ImageSize.FULL_SCREEN_WIDTH) {
            dip = (int) (DensityUtil.getScreenWidth(context) / context.getResources().getDisplayMetrics().density);
        }
        config.setDip(dip);
        if (url == null || !url.startsWith("http")) {
            return;
        }
        NetworkHandler.networkStateHandler(config);
        HostHandler.uniteHostHandler(config);
        ControllerUtils.clarity(config);
        ZoomHandler.zoomHandler(config, context);
        try {
            MemoryHandler.matchUri(context, config);
        } catch (Throwable e) {
            // no disk cache to look in: the request stays as built
        }
    }

    public void setLoaderListener(ImageViewLoaderListener listener) {
        this.loaderListener = listener;
    }

    public void load(String url, ImageSize size) {
        ImageRequestConfig requestConfig = new ImageRequestConfig();
        imageRequestConfigBuilder(imageView.getContext(), requestConfig, url, size);
        config = requestConfig;
        final ImageViewLoaderListener listener = loaderListener;
        Uri uri = requestConfig.getRequestImageUri();
        if (listener != null) {
            listener.onLoadingStart(imageView);
        }
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageView,
                                    imageInfo == null ? 0 : imageInfo.getWidth(),
                                    imageInfo == null ? 0 : imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageView, throwable);
                        }
                    }
                })
                .build());
    }

    /** The url last asked for, or null before the first load. */
    public String getRequestUrl() {
        return config == null ? null : config.getRequestImageUrl();
    }

    public String getOrgUrl() {
        return config == null ? null : config.getOrgImageUrl();
    }
}
