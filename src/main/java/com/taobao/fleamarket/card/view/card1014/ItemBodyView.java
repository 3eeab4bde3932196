/*
 * Hosts the card's advert video. On each fill it applies the user's autoplay preference to the ad
 * SDK and creates a single XAdSDKAppContext inside the video container from the bean's adJson. It
 * also keeps a scroll listener on the view tree so the SDK is told about scrolling. The SDK
 * context lives from the first fill with adJson until the view is detached, when it is destroyed
 * and cleared so a later fill builds a fresh one. Errors thrown by the SDK are caught and ignored
 * throughout.
 */
package com.taobao.fleamarket.card.view.card1014;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.orange.OrangeConfig;
import com.taobao.fleamarket.imageview.ImageLoader;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.BitmapLoadListener;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.youdu.constant.SDKConstant;
import com.youdu.core.XAdContextParameters;
import com.youdu.core.XAdSDKAppContextInterface;
import com.youdu.core.context.XAdSDKAppContext;
import com.youdu.widget.MraidVideoView;

@XContentView(R.layout.card_1014_body)
public class ItemBodyView extends IViewGroup<CardBean1014> {

    @XView(R.id.video)
    private RelativeLayout rlVideo;

    public static final String tag = ItemBodyView.class.getSimpleName();

    private CardBean1014 cardBean;

    /**
     * Null until loadVideo succeeds and again after detach; loadVideo treats null as the signal to
     * build a new context.
     */
    private XAdSDKAppContext mAdsdkContext;

    /**
     * Read once when the view is constructed, defaulting to false; it decides whether a video tap
     * opens its jump URL.
     */
    private boolean isOpenJumpUrl = OrangeConfig.getBoolean("youku_advert_jump",false);//是否打开跳转

    /**
     * One listener instance, so removing it before adding never leaves it registered twice on the
     * same observer.
     */
    private ScrollChangedListener onCardScrollChangedListenr = new ScrollChangedListener();;//滚动Listener

    /**
     * Lets the SDK load video frame images through the app's ImageLoader at original size. Only a
     * completed load is passed back to the SDK; start and failure are not reported.
     */
    private MraidVideoView.XADFrameImageLoadListener frameImageLoadListener = new MraidVideoView.XADFrameImageLoadListener() {

        @Override
        public void onStartFrameLoad(
                final String uri,
                final MraidVideoView.ImageLoaderListener listener) {
            BitmapLoadListener bitmapLoadListener = new BitmapLoadListener(){
                @Override
                public void onLoadingStart(String imageUri) {

                }

                @Override
                public void onLoadingFailed(String imageUri, Throwable e) {

                }

                @Override
                public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
                    listener.onLoadingComplete(loadedImage);
                }
            };

            ImageLoader.loadImage(getContext(),uri,ImageSize.ORIG_JPS,bitmapLoadListener);
        }
    };

    public ItemBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBodyView(Context context) {
        super(context);
    }


    @Override
    public void onCreateView() {
        super.onCreateView();
        // Clicks anywhere on the body go to this view's onClick.
        if (rootView != null){
            rootView.setOnClickListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops scroll forwarding once the view leaves the window, before the SDK context is torn
        // down.
        if (rootView != null && onCardScrollChangedListenr != null) {
            rootView.getViewTreeObserver().removeOnScrollChangedListener(onCardScrollChangedListenr);
        }
        // Errors from destroy are swallowed; the finally block still clears the field, so the next
        // fill creates a new context.
        try {
            if(mAdsdkContext != null){
                mAdsdkContext.destroy();
            }
        } catch (Throwable e){
        } finally {
            mAdsdkContext = null;
        }
    }

    @Override
    public void fillView() {
        if (cardBean != null) {
            // Runs before loadVideo, so the preference is already applied when a new SDK context
            // is created.
            settingAutoPlay();
            loadVideo();
            if (rootView != null && onCardScrollChangedListenr!= null) {
                // Removing before adding keeps exactly one registration when fillView runs again
                // on a reused view.
                rootView.getViewTreeObserver().removeOnScrollChangedListener(onCardScrollChangedListenr);
                rootView.getViewTreeObserver().addOnScrollChangedListener(onCardScrollChangedListenr);
            }
        }
    }

    private void loadVideo(){
        // Builds the context at most once per attachment and only when adJson is non-empty. A
        // different bean bound to the same attached view reuses the existing context.
        if(mAdsdkContext == null && StringUtil.isNotEmpty(cardBean.adJson)){
            if(rlVideo != null){
                try {
                    // If the constructor throws, mAdsdkContext stays null, so the next fillView
                    // tries again.
                    mAdsdkContext = new XAdSDKAppContext(rlVideo, cardBean.adJson, frameImageLoadListener);//初始化广告
                    mAdsdkContext.setAdResultListener(new XAdSDKAppContextInterface() {
                        @Override
                        public void onAdSuccess() {
                            LogUtil.log(tag,"onAdSuccess");
                        }

                        @Override
                        public void onAdFailed() {
                            LogUtil.log(tag,"onAdFailed");
                        }

                        @Override
                        public void onClickVideo(String jumpUrl) {
                            // Opens the URL only when the remote switch is on and the URL is
                            // non-empty; otherwise the tap is ignored here.
                            if(isOpenJumpUrl && StringUtil.isNotEmpty(jumpUrl)){
                                JumpUtil.jump(getContext(),jumpUrl);
                            }
                        }
                    });
                } catch (Throwable throwable){
                }
            }
        }
    }

    @Override
    public void setData(CardBean1014 itemCardBean) {
        cardBean = itemCardBean;
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(onCardScrollChangedListenr == null){
            return;
        }
        // When visible, the listener is registered once (removed first to avoid duplicates).
        // INVISIBLE or GONE removes it, so hidden cards stop forwarding scrolls.
        if(visibility == View.VISIBLE){
            rootView.getViewTreeObserver().removeOnScrollChangedListener(onCardScrollChangedListenr);
            rootView.getViewTreeObserver().addOnScrollChangedListener(onCardScrollChangedListenr);
        } else{
            rootView.getViewTreeObserver().removeOnScrollChangedListener(onCardScrollChangedListenr);
        }
    }

    private class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener{

        @Override
        public void onScrollChanged() {
            // Every scroll in the view tree is forwarded to the SDK context.
            updateAdInScrollView();
        }
    }

    public void updateAdInScrollView(){
        // Does nothing before loadVideo has built a context or after detach; SDK errors are
        // ignored.
        if(mAdsdkContext != null){
            try {
                mAdsdkContext.updateAdInScrollView();//传递广告滚动事件
            } catch (Throwable e){

            }
        }
    }

    //配置用户自动播放视频的设置
    private void settingAutoPlay(){
        // Maps 0 to autoplay on mobile data and Wi-Fi, 1 to Wi-Fi only and 2 to never. Any other
        // value leaves the SDK's current setting untouched.
        int playEnvironment = LocationManager.getInstance().getPlaySettings().getVideoPlayEnvironment();
        switch (playEnvironment) {
            case 0:
                try {
                    XAdContextParameters.setCurrentSetting(SDKConstant.AutoPlaySetting.AUTO_PLAY_3G_4G_WIFI);
                } catch (Throwable e) {
                }
                break;
            case 1:
                try {
                    XAdContextParameters.setCurrentSetting(SDKConstant.AutoPlaySetting.AUTO_PLAY_ONLY_WIFI);
                } catch (Throwable e) {
                }
                break;
            case 2:
                try {
                    XAdContextParameters.setCurrentSetting(SDKConstant.AutoPlaySetting.AUTO_PLAY_NEVER);
                }catch (Throwable e) {
                }
                break;

        }
    }

}
