/*
 * Back layer for the home pull-to-refresh that can show a marketing picture loaded through Fresco.
 * loadMarketingPic attaches a Drawee controller whose listener, once the final image is set, fixes
 * the view's aspect ratio and sets hasImageSize. That flag then picks between the picture
 * behaviour and the inherited default when a pull starts and when a refresh completes.
 * onIndicatorImageMoved slides the picture with the pull, and onReset hides it and stops any
 * animation.
 */
package com.taobao.fleamarket.home.v1;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ui.pulltorefresh.DefaultBackLayerIndicator;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.pulltorefresh.listeners.OnRefreshCompleteListener;

public class HomeBackLayerIndicator extends DefaultBackLayerIndicator {

    /**
     * Assigned in onViewCreated; every other method here dereferences it, so they depend on
     * onViewCreated having run first.
     */
    private FishNetworkImageView indicatorImage;
    /**
     * False until a picture with positive width and height arrives; nothing in this class sets it
     * back to false.
     */
    private boolean hasImageSize;

    @Override
    public int getIndicatorLayoutId() {
        return R.layout.home_v1_back_layer;
    }

    @Override
    public void onViewCreated(PullToRefreshView pullToRefreshView, View indicatorView) {
        super.onViewCreated(pullToRefreshView, indicatorView);
        indicatorImage = (FishNetworkImageView) indicatorView.findViewById(R.id.custom_indicator);
        indicatorImage.setAdjustViewBounds(true);
    }

    @Override
    public int getThreshold() {
        return super.getThreshold();
    }

    public void loadMarketingPic(String url) {
        // The URL is parsed as given; HomePullToRefreshView only forwards non-empty strings.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        ControllerListener listener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                updateAspectRatio(id, (ImageInfo) imageInfo, anim);
            }

            public void updateAspectRatio(String id, ImageInfo imageInfo, Animatable anim) {
                // A picture with zero width or height leaves the ratio and flag unchanged, which
                // also keeps the division safe. Example: a 750×300 image gives an aspect ratio of
                // 2.5.
                if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                    hasImageSize = true;
                    indicatorImage.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
                }
            }
        };

        // Autoplay is off, so an animated picture runs only from onPullStarted until onReset stops
        // it.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(false)
                .setControllerListener(listener)
                .build();
        indicatorImage.setController(controller);
    }

    @Override
    protected void onIndicatorImageMoved(float translation) {
        // Moves the picture vertically by the translation the base class passes while the user
        // pulls.
        indicatorImage.setTranslationY(translation);
    }

    @Override
    public void onPullStarted() {
        // With a sized picture, the centre text and picture are shown and any animation starts.
        // Without one, the base pull start runs instead.
        if (hasImageSize) {
            mCenterText.setVisibility(View.VISIBLE);
            indicatorImage.setVisibility(View.VISIBLE);
            if (indicatorImage.getController() != null && indicatorImage.getController().getAnimatable() != null) {
                indicatorImage.getController().getAnimatable().start();
            }
        } else {
            super.onPullStarted();
        }
    }

    @Override
    public void onRefreshComplete(OnRefreshCompleteListener listener) {
        // With a picture, the listener goes straight to the view's release instead of
        // the base completion.
        if (!hasImageSize) {
            super.onRefreshComplete(listener);
        } else {
            mPullToRefreshView.release(listener);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Hides the picture after the base reset; the next onPullStarted makes it visible again if
        // a picture has been sized.
        indicatorImage.setVisibility(View.GONE);
        if (indicatorImage.getController() != null && indicatorImage.getController().getAnimatable() != null) {
            indicatorImage.getController().getAnimatable().stop();
        }
    }
}
