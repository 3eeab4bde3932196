/*
 * Static entry points into the app's Fresco-based image handling, each forwarding to a helper.
 * frescoBitmap resolves a request URI through ImageViewSubscriber's config builder and hands it to
 * FrescoBitmap. The bind methods pass a FishNetworkImageView to the blur, animation and local-file
 * drawee builders. The last two act directly on Fresco's image pipeline, prefetching a URL into
 * the bitmap cache or emptying the main disk cache.
 */
package com.taobao.fleamarket.imageview;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.taobao.fleamarket.imageview.fresco.FrescoBitmap;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.imageview.function.util.AnimationDraweeUtil;
import com.taobao.fleamarket.imageview.function.util.BlurDraweeUtil;
import com.taobao.fleamarket.imageview.function.util.LocalPicDraweeUtil;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageRequestConfig;
import com.taobao.fleamarket.imageview.subscriber.controller.ImageViewSubscriber;

import org.jetbrains.annotations.NotNull;

public class FishFrescoUtils {

    /**
     *  bitmap化
     * @param url
     * @param listener
     */
    public static void frescoBitmap(@NotNull Context context, @NotNull String url, ImageSize size, BitmapLoadListener listener){
        // NotNull annotations are not enforced at runtime, so this check is what stops a null url
        // or context; the listener then gets no callback.
        if(url == null || context == null){
            return;
        }
        ImageRequestConfig requestConfig = new ImageRequestConfig();
        // Fills requestConfig in place from url and size; the URI it ends up holding, not the raw
        // url, is what FrescoBitmap loads.
        ImageViewSubscriber.imageRequestConfigBuilder(context,requestConfig,url,size);
        FrescoBitmap.frescoBitmap(requestConfig.getRequestImageUri(),listener);
    }

    /**
     * 图片载入, imageViewSubscriber
     * @param networkImageView 需要载入图片的控件
     */
    public static ImageViewSubscriber imageViewSubscriber(FishNetworkImageView networkImageView) {
        return ImageViewSubscriber.getInstance(networkImageView);
    }

    /**
     * 位图模糊处理
     * @param networkImageView
     * @param requestUri
     * @param imageSize
     */
    public static void bindBlurImageUrl(@NotNull FishNetworkImageView networkImageView, @NotNull String requestUri, @NotNull ImageSize imageSize, int degree) {
        BlurDraweeUtil.builderBlurDrawee(networkImageView, requestUri, imageSize, degree);
    }

    /**
     * 动态图显示
     * @param networkImageView
     * @param requestUri
     */
    public static void bindAnimationImageUrl(@NotNull FishNetworkImageView networkImageView, @NotNull String requestUri) {
       // Unlike the blur and local variants, a null view is skipped here instead of reaching the
       // helper.
       if(networkImageView != null){
           AnimationDraweeUtil.builderAnimationDrawee(networkImageView, requestUri);
       }
    }

    /**
     * 加载本地图片
     * @param networkImageView
     * @param filePath
     * @param scaleW
     * @param scaleH
     */
    public static void bindLocalImageUrl(@NotNull FishNetworkImageView networkImageView, @NotNull String filePath, int scaleW, int scaleH) {
        LocalPicDraweeUtil.builderLocalDrawee(networkImageView, filePath, scaleW, scaleH);
    }

    /**
     * 预加载bitmap到内存
     * @param url
     */
    public static void prestrain(String url){
            final ImagePipeline pipeline = Fresco.getImagePipeline();
            // Built from the raw url with no size or request config applied.
            ImageRequest imageRequests = ImageRequest.fromUri(Uri.parse(url));
            // A null caller context attaches no tag, and the returned data source is dropped, so
            // completion is not observed.
            pipeline.prefetchToBitmapCache(imageRequests,null);
    }

    public static void clearMemoryCache(){
        // Clears every entry of the main disk storage cache; in-memory bitmap caches are not
        // cleared by this call.
        DiskStorageCache cache = ImagePipelineFactory.getInstance().getMainDiskStorageCache();
        cache.clearAll();
    }
}
