/*
 * A Fresco SimpleDraweeView that loads images by URL through a lazily created ImageLoadSubscriber,
 * or through a separate blur path. The FishNetworkImageView styleable attributes, read once in
 * every constructor, decide whether blur is used and how strong it is. Every URL-based load
 * funnels into setImageUrl(String, ImageSize), which drops null URLs, creates the subscriber on
 * first use, and either calls ImageLoader.loadBlurImage or passes the current listener and size to
 * the subscriber. Helpers can also size the layout from explicit dip values, from dimensions
 * embedded in the URL, or from the loaded bitmap's aspect ratio.
 */
package com.taobao.fleamarket.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.loader.subscriber.ImageLoadSubscriber;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.LogUtil;

/**
 * The Class FishNetworkImageView.
 */
public class FishNetworkImageView extends SimpleDraweeView {

    /**
     * Set only by the three-argument setImageUrl and never cleared, so later loads through the
     * shorter overloads reuse the last listener given.
     */
    private ImageViewLoaderListener mImageViewLoaderListener;

    /**
     * Created on the first non-null setImageUrl; until then both URL getters return null.
     */
    private ImageLoadSubscriber imageViewSubscriber;

    private boolean blurImage = false;// 是否需要模糊处理

    private int blurProcess;// 模糊处理的程度

    public FishNetworkImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FishNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FishNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Attribute index 0 is read as the blur flag and index 1 as the blur strength, defaulting to
     * 8. On failure the view keeps whatever was read before the error, and the TypedArray is
     * recycled in every case.
     */
    private final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.FishNetworkImageView);
            blurImage = typedArray.getBoolean(0, false);
            blurProcess = typedArray.getInt(1, 8);// 模糊度处理，默认8
        } catch (Throwable ex) {
            ex.toString();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    public void setImage(int resId) {
        // Non-positive ids are ignored. Otherwise the resource becomes the hierarchy placeholder
        // and the URI is cleared so that the placeholder is what shows.
        if (resId > 0) {
            getHierarchy().setPlaceholderImage(resId);
            setImageURI(null);
        }
    }

    /**
     * 设置图片地址
     *
     * @param url
     */
    public final void setImageUrl(String url) {
        // Loads with a null ImageSize and whatever listener was stored by an earlier
        // three-argument call.
        setImageUrl(url, null);
    }

    /**
     * 设置图片地址
     *
     * @param url
     * @param imageSize 加载图片的类型
     * @param listener 加载回调
     */
    public final void setImageUrl(String url, ImageSize imageSize, ImageViewLoaderListener listener) {
        mImageViewLoaderListener = listener;
        setImageUrl(url, imageSize);
    }
    /**
     * 设置图片地址
     * @param url
     * @param imageSize 加载图片的类型
     */
    public final void setImageUrl(String url, ImageSize imageSize) {
        if (url == null) {
            return;
        }
        if (imageViewSubscriber == null) {
            imageViewSubscriber = ImageLoader.createSubscriber(this);
        }
        // When blurring, no listener is attached, so no load callbacks fire for blurred images.
        if (blurImage) {//模糊处理不使用回调函数
            ImageLoader.loadBlurImage(this, url, imageSize, blurProcess);
            return;
        }
        // Attaches the current listener, which may be null, before each non-blur load.
        imageViewSubscriber.setLoaderListener(mImageViewLoaderListener);
        imageViewSubscriber.load(url, imageSize);
    }

    public String getRequestImageUrl() {
        return imageViewSubscriber != null ? imageViewSubscriber.getRequestUrl() : null;
    }

    public String getOrgImageUrl() {
        return imageViewSubscriber != null ? imageViewSubscriber.getOrgUrl() : null;
    }

    /**
     * @param rotation 旋转角度
     */
    @Override
    public void setRotation(float rotation) {
        // Logs every rotation before delegating, so calls such as RotateUtils.rotateImageView can
        // be traced in the debug log.
        LogUtil.debug("sample.dev", "FishNetworkImageView=" + this + "... call setRotation..." + rotation);
        super.setRotation(rotation);
    }

    public void setUrlAndUpdateLayoutSize(String imageUrl, int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout is changed only when both sizes are positive and layout params exist. Sizes are
        // in dip and converted to pixels, and the URL is loaded either way.
        if (width > 0 && height > 0 && null != lp) {
            lp.width = DisplayUtil.dip2px(getContext(), width);
            lp.height = DisplayUtil.dip2px(getContext(), height);
            setLayoutParams(lp);
        }
        setImageUrl(imageUrl);
    }

    public void setUrlAndUpdateLayoutSize(String url) {
        try {
            // 从url中形如"-宽-高."的部分解析出宽高
            String[] strings = url.split("\\.");
            // For ".../img-200-300.jpg", splitting on dots takes the second-to-last piece
            // ".../img-200-300", whose last two dash fields give width 200 and height 300. A URL
            // without that shape throws, the error is ignored, and nothing is loaded.
            strings = strings[strings.length - 2].split("\\-");

            int width = Integer.valueOf(strings[strings.length - 2]);
            int height = Integer.valueOf(strings[strings.length - 1]);
            setUrlAndUpdateLayoutSize(url, width, height);
        } catch (Throwable e) {
            e.toString();
        }
    }

    public void setUrlAndAutoResize(String imageUrl) {
        // Loads at ImageSize.JPG_DIP_400. The listener stays stored afterwards, so later loads
        // through the shorter overloads also trigger this resize.
        setImageUrl(imageUrl,
                ImageSize.JPG_DIP_400,
                new ImageViewLoaderListener() {

                    @Override
                    public void onLoadingStart(FishNetworkImageView view) {

                    }

                    @Override
                    public void onLoadingComplete(FishNetworkImageView view,
                                                  int bitWidth, int bitHeight) {
                        int width = getWidth();
                        int height = width;
                        if (bitWidth > 0) {
                            // Keeps the current width and matches the bitmap's aspect ratio: a
                            // view width of 600 and a 400x300 bitmap give a height of 300 * (600 /
                            // 400) = 450. A zero bitmap width leaves the view square.
                            height = (int) (bitHeight * ((width / (bitWidth * 1.0f))));
                        }
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        lp.width = width;
                        lp.height = height;
                        setLayoutParams(lp);
                    }

                    @Override
                    public void onLoadingFailed(FishNetworkImageView view, Throwable cause) {

                    }
                });
    }




}
