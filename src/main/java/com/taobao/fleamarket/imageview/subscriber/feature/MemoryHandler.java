/*
 * Before a request is sent, searches the main disk cache for a cached variant of the image. It
 * tries, in order, the URL as configured, then the WiFi clarity variant, then larger dip sizes. It
 * stops at the first hit and leaves the request config describing the variant that hit.
 */
package com.taobao.fleamarket.imageview.subscriber.feature;

import android.content.Context;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.taobao.fleamarket.imageview.subscriber.controller.ControllerUtils;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.util.Log;

public class MemoryHandler {

    /**
     * Listed in ascending order; checkDip tries only the values above the current dip, so its
     * first hit is the smallest larger size.
     */
    private static int[] dips = new int[]{60, 100, 150, 200, 400};

    public static void matchUri(Context context, ImageRequestConfig imageRequestConfig) {

        // The cache key is the full request URL, so each clarity or zoom variant is a separate
        // entry.
        SimpleCacheKey cacheKey = new SimpleCacheKey(imageRequestConfig.getRequestImageUrl());
        DiskStorageCache diskCache = ImagePipelineFactory.getInstance().getMainDiskStorageCache();
        if (diskCache.hasKey(cacheKey)) {
            Log.d("matchUri", "hit Org:" + imageRequestConfig.getRequestImageUrl());
        } else if (checkClarity(imageRequestConfig, diskCache)) {
            Log.d("matchUri", "hit wifi:" + imageRequestConfig.getRequestImageUrl());
        } else {
            //尝试更大的缩放尺寸查缓存
            checkDip(context, imageRequestConfig, diskCache);
        }
    }

    /**
     * 匹配Clarity
     *
     * @return true 查询到缓存，false 反之
     */
    private static boolean checkClarity(ImageRequestConfig imageRequestConfig, DiskStorageCache diskCache) {

        // This probe runs only when not on WiFi. It sets the flag and recomputes clarity. On a
        // hit, the config keeps the WiFi variant; on a miss, the flag is cleared and clarity
        // recomputed again.
        if (!imageRequestConfig.isWiFiActive()) {
            imageRequestConfig.setIsWiFiActive(true);
            ControllerUtils.clarity(imageRequestConfig);
            SimpleCacheKey cacheKey = new SimpleCacheKey(imageRequestConfig.getRequestImageUrl());
            if (diskCache.hasKey(cacheKey)) {
                return true;
            } else {
                imageRequestConfig.setIsWiFiActive(false);
                ControllerUtils.clarity(imageRequestConfig);
            }
        }
        return false;
    }

    /**
     * 匹配缩放尺寸 dip
     */
    private static boolean checkDip(Context context, ImageRequestConfig imageRequestConfig, DiskStorageCache diskCache) {

        // Probes run on a copy so that misses leave the real config untouched. Only a hit copies
        // dip and zoom size back.
        ImageRequestConfig sampleConfig = new ImageRequestConfig();
        sampleConfig.setDip(imageRequestConfig.getDip());
        sampleConfig.setIsWiFiActive(imageRequestConfig.isWiFiActive());
        sampleConfig.setClarity(imageRequestConfig.getClarity());
        sampleConfig.setOrgImageUrl(imageRequestConfig.getOrgImageUrl());
        sampleConfig.setZoomSize(imageRequestConfig.getZoomSize());
        sampleConfig.setSuffix(imageRequestConfig.getSuffix());
        sampleConfig.setUniteImageUrl(imageRequestConfig.getUniteImageUrl());
        for (int dip : dips) {
            if (dip > sampleConfig.getDip()) {
                sampleConfig.setDip(dip);
                // For example, dip 120 tries 150, 200 and 400 in turn. A hit at 200 sets the
                // request's dip to 200 and its zoom size to the value ZoomHandler computed for
                // 200.
                if (checkZoom(context, sampleConfig, diskCache)) {
                    imageRequestConfig.setDip(dip);
                    imageRequestConfig.setZoomSize(sampleConfig.getZoomSize());
                    Log.d("matchUri", "hit zoom:" + imageRequestConfig.getRequestImageUrl());
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean checkZoom(Context context, ImageRequestConfig sampleConfig, DiskStorageCache diskCache) {
        // ZoomHandler sets the zoom size for the new dip, and the probe key is then built from the
        // updated copy's request URL.
        ZoomHandler.zoomHandler(sampleConfig, context);
        SimpleCacheKey cacheKey = new SimpleCacheKey(sampleConfig.getRequestImageUrl());
        return diskCache.hasKey(cacheKey);
    }
}
