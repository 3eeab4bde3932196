/*
 * Extends the default pull-to-refresh back layer with an optional marketing image. When
 * setMarketingPicUrl loads an image with a real size, the image replaces the default pull
 * animation: onPullStarted shows it and starts its animation, and onRefreshComplete releases the
 * list directly. onReset hides the image and stops its animation. Without such an image every step
 * falls back to the base class.
 */
package com.taobao.fleamarket.home.view;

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
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;

public class HomeBackLayerIndicator extends DefaultBackLayerIndicator{
    private FishNetworkImageView mCustomIndicator;
    /**
     * Becomes true only after the image loads with positive width and height. Nothing here sets it
     * back to false, and it selects the branch in onPullStarted and onRefreshComplete.
     */
    private boolean hasMarketingPic;

    @Override
    public int getIndicatorLayoutId() {
        return R.layout.home_back_layer;
    }

    @Override
    public void onViewCreated(PullToRefreshView parent, View indicator) {
        super.onViewCreated(parent, indicator);
        // Requires the back-layer layout to contain custom_indicator. onIndicatorImageMoved and
        // onReset both rely on this field being set here.
        mCustomIndicator= (FishNetworkImageView) indicator.findViewById(R.id.custom_indicator);
        mCustomIndicator.setAdjustViewBounds(true);
    }

    @Override
    public int getThreshold() {
        // Adds 20 dp to the base threshold, so a pull has to go slightly further on this screen.
        return super.getThreshold() + DensityUtil.dip2px(ApplicationUtil.getTaoBaoApplication().getApplicationContext(),20);
    }

    public void setMarketingPicUrl(String pictureUrl){
        // Uri.parse is called directly on pictureUrl, so a null URL fails here.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pictureUrl))
                .build();
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                    hasMarketingPic=true;
                    // The aspect ratio follows the real image. A 750 by 300 image gives 2.5, so
                    // its height is width / 2.5.
                    mCustomIndicator.setAspectRatio((float) imageInfo.getWidth()/imageInfo.getHeight());
                }
            }
        };
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(false)
                .setControllerListener(listener)
                .build();
        mCustomIndicator.setController(controller);
    }

    @Override
    protected void onIndicatorImageMoved(float curY) {
        // The marketing image follows the pull offset directly.
        mCustomIndicator.setTranslationY(curY);
    }

    @Override
    public void onPullStarted() {
        if (hasMarketingPic){
            // The center text stays visible alongside the image, and the base pull animation is
            // not run.
            mCenterText.setVisibility(View.VISIBLE);
            mCustomIndicator.setVisibility(View.VISIBLE);
            if ( mCustomIndicator.getController() != null && mCustomIndicator.getController().getAnimatable() != null) {
                mCustomIndicator.getController().getAnimatable().start();
            }
        }else {
            super.onPullStarted();
        }
    }

    @Override
    public void onRefreshComplete(OnRefreshCompleteListener refreshCompleteListener) {
        if(!hasMarketingPic){
            super.onRefreshComplete(refreshCompleteListener);
        }else {
            // With a marketing image, the base completion step is skipped and the parent view is
            // released directly with the same listener.
            mPullToRefreshView.release(refreshCompleteListener);
        }
    }

    @Override
    public void onReset() {
        // After the base reset, the image is hidden and any running animation is stopped, so each
        // new pull starts fresh in onPullStarted.
        super.onReset();
        mCustomIndicator.setVisibility(View.GONE);
        if ( mCustomIndicator.getController() != null && mCustomIndicator.getController().getAnimatable() != null) {
            mCustomIndicator.getController().getAnimatable().stop();
        }
    }
}
