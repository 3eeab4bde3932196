/*
 * Builds one player instance that is either an on-demand video with interactive overlays or a live
 * stream. The constructor copies the builder's params and seeds the tracking map. For non-live use
 * it creates a DWContainer, registers itself for player callbacks, starts the URL and creates a
 * timeline controller; for live use it creates only a live controller. The container's lifecycle
 * callbacks arrive here, update the start and full-screen flags, and are forwarded in list order
 * to every registered listener. start() asks the network adapter for interactive data when an id
 * was set, and onSuccess parses it and, on the UI thread, feeds the timeline controller and may
 * create the comprehension controller.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.common.IDWActivityListener;
import com.taobao.avplayer.common.IDWEventAdapter;
import com.taobao.avplayer.common.IDWFileUploadAdapter;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.common.IDWLiveRenderListener;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.common.IDWStabilityAdapter;
import com.taobao.avplayer.component.DWComponent;
import com.taobao.avplayer.component.DWComponentWrapperManager;
import com.taobao.avplayer.display.ScreenUtils;
import com.taobao.avplayer.interactive.DWComponentInfo;
import com.taobao.avplayer.interactive.DWInteractiveInfo;
import com.taobao.avplayer.interactive.comprehension.DWComprehensionController;
import com.taobao.avplayer.interactive.live.DWLiveController;
import com.taobao.avplayer.interactive.timeline.DWTimelineController;
import com.taobao.avplayer.model.DWError;
import com.taobao.avplayer.model.DWRequest;
import com.taobao.avplayer.model.DWResponse;
import com.taobao.avplayer.protocol.DWInteractiveVideoObject;
import com.taobao.avplayer.protocol.InteractiveObjectParser;
import com.taobao.avplayer.utils.DensityUtils;
import com.taobao.avplayer.view.DWContainer;
import com.taobao.media.sdk.R;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This instance is registered with its own container as the player lifecycle listener, and is
 * passed to the network adapter as the listener for the interactive query, so both player events
 * and query results come back through its methods.
 */
public class DWInstance implements IDWObject, IDWVideoPlayerLifecycleListener, IDWActivityListener,
        IDWNetworkListener {
    /**
     * Sentinel meaning "not set": start() skips the interactive query while mInteractiveId equals
     * it, and userId keeps it when never set, so the query then sends "-1".
     */
    private static final long INVALID = -1;
    protected Context mContext;
    protected DWTimelineController mTimelineController;
    protected FrameLayout mRootView;
    private long mInteractiveId = INVALID;
    private long mUserId = INVALID;
    private DWComponentWrapperManager mDWComponentWrapperManager;
    /**
     * Tracking params sent with every UT commit here: seeded in initUTParams, given "mediaType" in
     * init, and merged with the interactive object's params in saveUtParams.
     */
    private Map<String, String> mUtParams;
    /**
     * Written only by onVideoFullScreen and onVideoNormalScreen, before they forward the event.
     */
    private boolean mFullScreen;
    protected IDWNetworkAdapter mNetworkAdapter;
    protected IDWUserTrackAdapter mUTAdapter;
    private String mFrom;
    /**
     * Ordered with no duplicates (see registerLifecycleListener); each on* callback walks it by
     * index.
     */
    protected ArrayList<IDWVideoPlayerLifecycleListener> mLifecycleListeners;
    /**
     * Created only for live instances; non-live instances leave it null, so render does nothing
     * for them.
     */
    private DWLiveController mDWLiveController;
    private IDWLiveRenderListener mIDWLiveRenderListener;
    private DWComprehensionController mDWComprehensionController;

    protected IDWEventAdapter mDWEventAdapter;
    private String mVideoUrl;
    private DWInteractiveVideoObject mInteractiveVideoObject;
    private int mWidth;
    private int mHeight;
    private boolean mLive;

    private ImageView mCloseImgV;
    /**
     * Fixed at construction: it chooses the layer view in init and getView, and setVideoMode does
     * not change it.
     */
    private int mVideoMode;
    /**
     * Latest mode from setVideoMode; decides whether controllers join the lifecycle listeners.
     */
    private int mListenerVideoMode;
    /**
     * Stays null unless the construction mode is 1.
     */
    private FrameLayout mVideoLayerRootView;
    protected IDWImageAdapter mDWImageAdapter;
    protected DWContainer mVideoContainer;
    protected IDWConfigAdapter mConfigAdapter;
    /**
     * Interactions currently shown; showCurrentInteractiveComponent re-shows exactly these, and
     * hide or remove takes entries out.
     */
    private List<DWInteractiveInfo> mCurrentInteractiveList;
    protected IDWFileUploadAdapter mFileUploadAdapter;
    protected IDWStabilityAdapter mDWAlarmAdapter;
    /**
     * Volatile because onVideoStart writes it and a Runnable posted from onSuccess reads it on the
     * UI thread, while the network result may arrive on another thread.
     */
    private volatile boolean mVideoStarted;

    /**
     * Both lists and the tracking map are built before init, because init registers the timeline
     * controller into mLifecycleListeners and adds "mediaType" to mUtParams. mListenerVideoMode
     * starts out equal to mVideoMode.
     */
    DWInstance(InstanceParams params) {
        mContext = params.context;
        mVideoUrl = params.videoUrl;
        mInteractiveId = params.interactiveId;
        mUserId = params.userId;
        mWidth = params.width;
        mHeight = params.height;
        mDWImageAdapter = params.imageAdapter;
        mNetworkAdapter = params.networkAdapter;
        mUTAdapter = params.utAdapter;
        mConfigAdapter = params.configAdapter;
        mFileUploadAdapter = params.fileUploadAdapter;
        mDWEventAdapter = params.eventAdapter;
        mDWAlarmAdapter = params.stabilityAdapter;
        mFrom = params.from;
        mLive = params.live;
        mIDWLiveRenderListener = params.liveRenderListener;
        mVideoMode = params.videoMode;
        mListenerVideoMode = params.videoMode;
        mLifecycleListeners = new ArrayList<>();
        mCurrentInteractiveList = new ArrayList<DWInteractiveInfo>();
        mDWComponentWrapperManager = new DWComponentWrapperManager();
        initUTParams(params);

        init(params);
    }

    /**
     * "interactId" is the id as text, so an unset id is stored as "-1". "page" is added only for a
     * non-empty from and is lowercased, e.g. "Shop" gives "shop". Caller params go in last, so
     * they override both keys.
     */
    private void initUTParams(InstanceParams params) {
        mUtParams = new HashMap<>();
        mUtParams.put("interactId", "" + mInteractiveId);
        if (!TextUtils.isEmpty(mFrom)) {
            mUtParams.put("page", mFrom.toLowerCase());
        }
        if (params.utParams != null) {
            mUtParams.putAll(params.utParams);
        }
    }

    /**
     * Init adapters and views.
     */
    private void init(InstanceParams params) {
        initAdapter(params);
        mRootView = new FrameLayout(mContext);

        if (!mLive) {
            mUtParams.put("mediaType", "1");
            mVideoContainer = new DWContainer(mContext);
            mVideoContainer.setUTAdapter(mUTAdapter);
            mVideoContainer.setConfigAdapter(mConfigAdapter);
            mVideoContainer.setUTParams(mUtParams);
            mVideoContainer.setVideoMode(mVideoMode);

            // The container takes the builder's size, which the builder's setters turn into the
            // screen width and 600dp when they are given zero or less.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
            mRootView.addView(mVideoContainer, layoutParams);

            // Must follow addView: in mode 1 it moves mRootView into a new full-size layer view,
            // and getView then returns that layer.
            initVideoLayerMode();
            // Registration comes before startVideo, so callbacks raised once playback begins are
            // forwarded to this instance.
            mVideoContainer.registerIVideoPlayerLifeListener(this);
            mVideoContainer.startVideo(mVideoUrl);

            mTimelineController = new DWTimelineController(this);
            // In mode 2 the timeline controller is created but never receives player events;
            // setVideoMode can add it back later.
            if (mVideoMode != 2) {
                registerLifecycleListener(mTimelineController);
            }
        } else {
            mUtParams.put("mediaType", "3");
            mDWLiveController = new DWLiveController(this, mIDWLiveRenderListener);
        }
    }

    /**
     * Only mode 1 builds the layer. A tap on the layer or on the close icon calls onVideoClose,
     * and the icon's visibility follows the player controller's show and hide, but only outside
     * full screen.
     */
    private void initVideoLayerMode() {
        if (mVideoMode == 1) {
            mVideoContainer.registerPlayerControllerStateListener(new DWContainer.IPlayerControllerStateListener() {
                @Override
                public void onPlayerControllerShow() {
                    // While full screen the close icon stays as it was rather than reappearing
                    // with the controls.
                    if (mVideoContainer != null && !mVideoContainer.mIsFullScreen) {
                        mCloseImgV.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlayerControllerHide() {
                    mCloseImgV.setVisibility(View.GONE);
                }
            });

            FrameLayout rootView = new FrameLayout(mContext);
            rootView.setBackgroundColor(Color.parseColor("#00000001"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                       FrameLayout.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(lp);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoClose();
                }
            });
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                                                        FrameLayout.LayoutParams.WRAP_CONTENT);
            // Offsets the video vertically within the layer, e.g. screen height 1920, video height
            // 1080, status bar 60: (1920 - 1080) / 2 - 60 = 360 pixels.
            lp2.topMargin = (ScreenUtils.getScreenHeight() - mHeight) / 2 - ScreenUtils.getStatusBarHeight(mContext);
            mRootView.setLayoutParams(lp2);
            rootView.addView(mRootView);
            mVideoLayerRootView = rootView;

            // The icon is built and added once. The click listener and the visible, enabled state
            // below are set on each call.
            if (mCloseImgV == null) {
                mCloseImgV = new ImageView(getContext());
                mCloseImgV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mCloseImgV.setImageResource(R.drawable.tbavsdk_video_close);
                mCloseImgV.setBackgroundResource(R.drawable.tbavsdk_close_img);
                // The icon is a 25dp square pinned to the top-end corner with 20dp margins; its
                // padding of 5 is in raw pixels.
                int size = (int)DensityUtils.dip2px(getContext(), 25);
                FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(size, size,
                        Gravity.END | Gravity.TOP);

                mCloseImgV.setPadding(5, 5, 5, 5);
                lp3.topMargin = (int)DensityUtils.dip2px(getContext(), 20);
                lp3.rightMargin = (int)DensityUtils.dip2px(getContext(), 20);
                mVideoLayerRootView.addView(mCloseImgV, lp3);
            }

            mCloseImgV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoClose();
                }
            });

            mCloseImgV.setEnabled(true);
            mCloseImgV.setClickable(true);
            mCloseImgV.setFocusable(true);
            mCloseImgV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook, called from init before any view is built.
     */
    protected void initAdapter(InstanceParams params) {

    }

    /**
     * Forwards a response only for live instances, the only ones with a live controller.
     */
    public void render(DWResponse response) {
        if (null != mDWLiveController) {
            mDWLiveController.render(response);
        }
    }

    /**
     * For live instances this and the other video methods below do nothing, since there is no
     * container.
     */
    public void playVideo() {
        if (!mLive) {
            mVideoContainer.playVideo();
        }
    }

    /**
     * Ignores a null listener, and does nothing for live instances, whose container is null.
     */
    public void registerSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        if (listener != null && mVideoContainer != null) {
            mVideoContainer.registerSurfaceTextureListener(listener);
        }
    }

    public void unregisterSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        if (listener != null && mVideoContainer != null) {
            mVideoContainer.unregisterSurfaceTextureListener(listener);
        }
    }

    public void pauseVideo() {
        if (!mLive) {
            mVideoContainer.pauseVideo();
        }
    }

    /**
     * Updates only the container and mListenerVideoMode, so getView keeps the construction layout.
     * Mode 2 takes the timeline and comprehension controllers out of the listener list and any
     * other mode puts them back. A comprehension controller not yet created is null and ignored,
     * and initComprehension later checks mListenerVideoMode itself.
     */
    public void setVideoMode(int videoMode) {
        if (!mLive) {
            mVideoContainer.setVideoMode(videoMode);
            mListenerVideoMode = videoMode;

            if (videoMode == 2) {
                unregisterLifecycleListener(mTimelineController);
                unregisterLifecycleListener(mDWComprehensionController);
            } else {
                registerLifecycleListener(mTimelineController);
                registerLifecycleListener(mDWComprehensionController);
            }
        }
    }

    /**
     * Reads the container's video view state directly; live instances report 0.
     */
    public int getVideoPlayingState() {
        if (!mLive) {
            return mVideoContainer.mVideoView.mPlayState;
        } else {
            return 0;
        }
    }

    /**
     * The stored height also feeds the align 4 top margin of later relative components, e.g. after
     * setVideoSize(720, 400) such a component sits 400 pixels down.
     */
    public void setVideoSize(int width, int height) {
        if (!mLive) {
            mWidth = width;
            mHeight = height;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mVideoContainer
                    .getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mVideoContainer.setLayoutParams(layoutParams);
        }
    }

    public void setVolume(float volume) {
        if (!mLive) {
            mVideoContainer.mVideoView.setVolume(volume);
        }
    }

    /**
     * Live instances report position 0.
     */
    public int getCurrentPosition() {
        if (!mLive) {
            return mVideoContainer.mVideoView.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int position) {
        if (!mLive) {
            mVideoContainer.mVideoView.seekTo(position);
        }
    }

    public void addCoverImg(ImageView imageView) {
        if (!mLive) {
            mVideoContainer.addCoverImg(imageView);
        }
    }

    public void setLiveOn(boolean bLive) {
        if (!mLive) {
            mVideoContainer.setLiveOn(bLive);
        }
    }

    /**
     * The query result comes back asynchronously through onSuccess or onError, so playback is
     * started without waiting for it.
     */
    public void start() {
        if (!mLive) {
            if (mInteractiveId != INVALID) {
                requestInterActiveVideoObj();
            }
            mVideoContainer.playVideo();
        }
    }

    /**
     * Request interactive info.
     */
    private void requestInterActiveVideoObj() {
        // Without a network adapter no query is sent, and the timeline controller never receives
        // an interactive object.
        if (mNetworkAdapter != null) {
            DWRequest request = new DWRequest();
            request.responseClass = null;
            request.apiName = "mtop.shop.interactive.video.query";
            request.apiVersion = "3.0";
            request.paramMap = new HashMap<>();
            // userId is sent even when unset, as "-1"; "from" is added only when non-empty.
            request.paramMap.put("userId", Long.toString(mUserId));
            request.paramMap.put("sdkVersion", SdkInfo.VERSION);
            request.paramMap.put("interactiveVideoId", Long.toString(mInteractiveId));
            if (!TextUtils.isEmpty(mFrom)) {
                request.paramMap.put("from", mFrom);
            }
            mNetworkAdapter.sendRequest(this, request);
        }

    }

    /**
     * Get the context of interactive render.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the layer root view in video mode 1, otherwise the root view.
     */
    public ViewGroup getView() {
        // Chosen by the construction mode, so in mode 1 callers get the layer that also holds the
        // close icon.
        return mVideoMode == 1 ? mVideoLayerRootView : mRootView;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getUTParams() {
        return mUtParams;
    }

    public boolean getFullScreen() {
        return mFullScreen;
    }

    public IDWFileUploadAdapter getFileUploadAdapter() {
        return mFileUploadAdapter;
    }

    public IDWNetworkAdapter getIDWNetworkAdapter() {
        return mNetworkAdapter;
    }

    public IDWUserTrackAdapter getIDWUserTrackAdapter() {
        return mUTAdapter;
    }

    public IDWImageAdapter getImgLoaderAdapter() {
        return mDWImageAdapter;
    }

    public IDWEventAdapter getDWEventAdapter() {
        return mDWEventAdapter;
    }

    public DWContainer getVideoContainer() {
        return mVideoContainer;
    }

    public DWComponentWrapperManager getDWComponentManager() {
        return mDWComponentWrapperManager;
    }

    /**
     * The response goes to the given listener, not to this instance's onSuccess. A null request is
     * dropped.
     */
    public void sendRequest(DWRequest request, IDWNetworkListener listener) {
        if (null == request) {
            return;
        }
        mNetworkAdapter.sendRequest(listener, request);
    }

    /**
     * Portrait is attached before landscape, and each is placed according to its own layout value.
     */
    public void addInteractiveComponent(DWInteractiveInfo interactiveInfo) {
        addInteractiveComponent(interactiveInfo.portraitComponent, true);
        addInteractiveComponent(interactiveInfo.landscapeComponent, false);
    }

    private void addInteractiveComponent(DWComponentInfo componentInfo, boolean portrait) {
        // "relative" puts the component into mRootView next to the video; any other value puts it
        // into the activity's decor view.
        if (componentInfo.layout.equals("relative")) {
            addRelativeLayout(componentInfo);
        } else {
            addAbsoluteLayout(componentInfo, portrait);
        }
    }

    private void addAbsoluteLayout(DWComponentInfo componentInfo, boolean portrait) {
        // Absolute components need an Activity context to reach the decor view; for any other
        // context nothing is attached.
        if (mContext instanceof Activity) {
            ViewGroup rootView = (ViewGroup)((Activity)mContext).getWindow()
                    .getDecorView();
            if (rootView != null) {
                View componentView = componentInfo.component.getView();
                if (componentView != null) {
                    // The component's existing layout params are reused when present, else
                    // wrap_content. Portrait components are pushed below the status bar, e.g. 60
                    // pixels.
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams)componentView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    }
                    if (portrait) {
                        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(mContext);
                    }
                    componentInfo.component.attachToParent(rootView, layoutParams);

                }
            }
        }
    }

    /**
     * Container layout params captured at the first relative attach and reapplied on every later
     * one.
     */
    private FrameLayout.LayoutParams videoLayoutParams;

    private void addRelativeLayout(DWComponentInfo componentInfo) {
        DWComponent component = componentInfo.component;
        if (component.getView() != null) {
            if (videoLayoutParams == null) {
                // Measured once with unspecified specs before the container's params are first
                // read.
                int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mVideoContainer.measure(width, height);
                videoLayoutParams = (FrameLayout.LayoutParams)mVideoContainer.getLayoutParams();
            }

            FrameLayout.LayoutParams interactiveLayoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            // Align 4 puts the component directly under the video, e.g. with height 600 its top
            // margin is 600. Other values keep a zero margin, so the component sits at the root's
            // top-left.
            switch (componentInfo.align) {
                case 4:
                    interactiveLayoutParams.topMargin = mHeight;
                    break;
                default:
                    break;
            }

            mVideoContainer.setLayoutParams(videoLayoutParams);

            component.attachToParent(mRootView, interactiveLayoutParams);
        }
    }

    /**
     * Re-shows every listed interaction with the new full-screen flag. showInteractiveComponent
     * finds each one already listed, so the list does not grow, but each re-show commits another
     * expose event.
     */
    public void showCurrentInteractiveComponent(boolean fullScreen) {
        if (mCurrentInteractiveList != null && mCurrentInteractiveList.size() > 0) {
            int count = mCurrentInteractiveList.size();
            for (int i = 0; i < count; i++) {
                mCurrentInteractiveList.get(i).fullScreen = fullScreen;
                showInteractiveComponent(mCurrentInteractiveList.get(i));
            }
        }
    }

    /**
     * Adds the interaction at most once, shows both orientations with its full-screen flag, and
     * records an expose event with the interaction's params and this instance's params.
     */
    public void showInteractiveComponent(DWInteractiveInfo interactiveInfo) {
        if (!mCurrentInteractiveList.contains(interactiveInfo)) {
            mCurrentInteractiveList.add(interactiveInfo);
        }
        DWComponent portraitComponent = interactiveInfo.portraitComponent.component;
        DWComponent landscapeComponent = interactiveInfo.landscapeComponent.component;
        portraitComponent.show(false, interactiveInfo.fullScreen);
        landscapeComponent.show(false, interactiveInfo.fullScreen);
        if (mUTAdapter != null) {
            mUTAdapter.commit("Page_DWVideo_Button-videoShowInteract", "expose", null,
                              interactiveInfo.utParams, mUtParams);
        }
    }

    /**
     * Only components that have a view are hidden. The entry leaves the current list, so later
     * full-screen changes do not re-show it.
     */
    public void hideInteractiveComponent(DWInteractiveInfo interactiveInfo) {
        DWComponent portraitComponent = interactiveInfo.portraitComponent.component;
        DWComponent landscapeComponent = interactiveInfo.landscapeComponent.component;
        if (portraitComponent.getView() != null) {
            portraitComponent.hide(false);
        }
        if (landscapeComponent.getView() != null) {
            landscapeComponent.hide(false);
        }
        mCurrentInteractiveList.remove(interactiveInfo);
    }

    /**
     * Detaches both orientations and drops the interaction from the current list.
     */
    public void removeInteractiveComponent(DWInteractiveInfo interactiveInfo) {
        removeInteractiveComponent(interactiveInfo.portraitComponent);
        removeInteractiveComponent(interactiveInfo.landscapeComponent);
        mCurrentInteractiveList.remove(interactiveInfo);
    }

    private void removeInteractiveComponent(DWComponentInfo componentInfo) {
        if (componentInfo.layout.equals("relative")) {
            removeRelativeLayout(componentInfo);
        } else {
            removeAbsoluteLayout(componentInfo);
        }
    }

    private void removeAbsoluteLayout(DWComponentInfo componentInfo) {
        // Detaching goes through the component itself. This only happens with an Activity context
        // and a non-null component and view.
        if (mContext instanceof Activity) {
            ViewGroup rootView = (ViewGroup)((Activity)mContext).getWindow()
                    .getDecorView();
            if (rootView != null && componentInfo != null && componentInfo.component != null) {
                View componentView = componentInfo.component.getView();
                if (componentView != null) {
                    componentInfo.component.detachFromParent();
                }
            }
        }

    }

    private void removeRelativeLayout(DWComponentInfo componentInfo) {
        if (componentInfo.component.getView() != null) {
            componentInfo.component.detachFromParent();
            // An align 1 component also resets the container's left margin to 0 after it is
            // detached.
            if (componentInfo.align == 1) {
                FrameLayout.LayoutParams videoLayoutParams =
                        (FrameLayout.LayoutParams)mVideoContainer
                                .getLayoutParams();
                videoLayoutParams.leftMargin = 0;
                mVideoContainer.setLayoutParams(videoLayoutParams);
            }
        }

    }

    /**
     * Null or already registered listeners are ignored, so repeated calls from setVideoMode and
     * initComprehension add each controller once.
     */
    public void registerLifecycleListener(IDWVideoPlayerLifecycleListener listener) {
        if (listener != null && !mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.add(listener);
        }
    }

    /**
     * Unknown or null listeners are ignored.
     */
    public void unregisterLifecycleListener(IDWVideoPlayerLifecycleListener listener) {
        if (listener != null && mLifecycleListeners.contains(listener)) {
            mLifecycleListeners.remove(listener);
        }
    }

    /**
     * Releases the controllers, the video container and the components.
     */
    public void destroy() {
        if (mTimelineController != null) {
            mTimelineController.destroy();
        }
        if (mVideoContainer != null) {
            mVideoContainer.destroy();
        }

        if (mDWComprehensionController != null) {
            mDWComprehensionController.destroy();
        }
        mDWComponentWrapperManager.destroy();
    }

    /**
     * Implement of IDWVideoPlayerLifecycleListener.
     */
    @Override
    public void onVideoStart() {
        mVideoStarted = true;

        // Alarm Monitor: start play
        if (mDWAlarmAdapter != null) {
            mDWAlarmAdapter.commit(mContext, "alarm", "play", true, null);
        }

        // This runs before the loop, so a comprehension controller registered here also receives
        // this first onVideoStart.
        initComprehension(mInteractiveVideoObject);
        if (mLifecycleListeners.size() >= 1) {
            // count is taken once, so a listener registered during the loop is not called for this
            // event.
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoStart();
            }
        }
    }

    @Override
    public void onVideoPause(boolean auto) {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoPause(auto);
            }
        }
    }

    @Override
    public void onVideoPlay() {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoPlay();
            }
        }
    }

    @Override
    public void onVideoSeekTo(int percent) {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoSeekTo(percent);
            }
        }
    }

    @Override
    public void onVideoPrepared(Object mediaPlayer) {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoPrepared(mediaPlayer);
            }
        }
    }

    @Override
    public void onVideoError(Object mediaPlayer, int what, int extra) {
        // Alarm Monitor: error
        if (mDWAlarmAdapter != null) {
            // The player's what and extra codes become the error code and message as text.
            DWError error = new DWError();
            error.errorCode = String.valueOf(what);
            error.erroMsg = String.valueOf(extra);

            // Args join both URLs when present, e.g. "proxy url:A;video url:B". With only a video
            // URL the text starts with ";".
            StringBuffer args = new StringBuffer();
            if (mVideoContainer != null) {
                if (!TextUtils.isEmpty(mVideoContainer.mProxyUrl)) {
                    args.append("proxy url:").append(mVideoContainer.mProxyUrl);
                }

                if (!TextUtils.isEmpty(mVideoContainer.mVideoUrl)) {
                    args.append(";video url:").append(mVideoContainer.mVideoUrl);
                }
            }
            error.args = args.toString();

            mDWAlarmAdapter.commit(mContext, "alarm", "play", false, error);
        }

        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoError(mediaPlayer, what, extra);
            }
        }
    }

    @Override
    public void onVideoInfo(Object mediaPlayer, int what, int extra) {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoInfo(mediaPlayer, what, extra);
            }
        }
    }

    @Override
    public void onVideoComplete() {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoComplete();
            }
        }
    }

    @Override
    public void onVideoClose() {
        // Any exception from a listener is swallowed, so listeners after the one that threw are
        // not called for this close.
        try {
            if (mLifecycleListeners.size() >= 1) {
                int count = mLifecycleListeners.size();
                for (int i = 0; i < count; i++) {
                    mLifecycleListeners.get(i).onVideoClose();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onVideoFullScreen() {
        // Set before forwarding, so listeners that call getFullScreen see the new value;
        // onVideoNormalScreen clears it the same way.
        mFullScreen = true;
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoFullScreen();
            }
        }
    }

    @Override
    public void onVideoNormalScreen() {
        mFullScreen = false;
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoNormalScreen();
            }
        }
    }

    @Override
    public void onVideoTimeChanged(int currentPosition) {
        if (mLifecycleListeners.size() >= 1) {
            int count = mLifecycleListeners.size();
            for (int i = 0; i < count; i++) {
                mLifecycleListeners.get(i).onVideoTimeChanged(currentPosition);
            }
        }
    }

    /**
     * Implement of IDWActivityListener
     */

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Key events go to the comprehension controller when one exists; otherwise they are reported
     * as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mDWComprehensionController != null) {
            return mDWComprehensionController.onKeyDown(keyCode, event);
        }
        return false;
    }
    /**
     * Save ut params to mUtParams.
     */
    private void saveUtParams(JSONObject jsonObject) {
        if (mUtParams == null) {
            mUtParams = new HashMap<>();
        }

        if (jsonObject != null) {
            try {
                Iterator<Map.Entry<String, Object>> it = jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    mUtParams.put(entry.getKey(), entry.getValue().toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Implement of IDWNetworkListener.
     */
    @Override
    public void onSuccess(final int requestType, Object result, DWResponse baseOutDo) {
        // A parse result of null leaves everything unchanged. The UI work runs only when the
        // context is an Activity, since it is posted with runOnUiThread.
        mInteractiveVideoObject = InteractiveObjectParser.parse(baseOutDo);
        if (mInteractiveVideoObject != null) {
            saveUtParams(mInteractiveVideoObject.getUtParams());
            if (mContext instanceof Activity) {
                Activity activity = (Activity)mContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Comprehension is created here only if playback has already started;
                        // otherwise onVideoStart creates it with the same object.
                        if (mVideoStarted) {
                            initComprehension(mInteractiveVideoObject);
                        }
                        // The timeline controller gets the object and then pre-renders. It exists
                        // only for non-live instances, which are the ones that send the query in
                        // start().
                        mTimelineController.setDWInteractiveVideoObject(mInteractiveVideoObject);
                        mTimelineController.preRender();
                    }
                });
            }

        }
    }

    /**
     * A failed query leaves mInteractiveVideoObject null, so neither timeline data nor
     * comprehension is set up.
     */
    @Override
    public void onError(int requestType, Object result, DWResponse response) {

    }

    private void initComprehension(DWInteractiveVideoObject interactiveVideoObject) {
        // Runs at most once, because a non-null controller is never replaced.
        if (interactiveVideoObject != null && mDWComprehensionController == null) {
            JSONObject comprehensionType = interactiveVideoObject.getComprehensionType();
            if (comprehensionType != null) {
                String ringSearchType = comprehensionType.getString("ringSearchType");
                // Creation needs the WX environment, a ringSearchType that is non-empty and not
                // "0", and "1" additionally needs DWComprehensionController.isSupport(). For
                // example, "2" passes without that check.
                if (WXEnvironment.isSupport() && !TextUtils.isEmpty(ringSearchType)
                        && !ringSearchType.equals(Integer.toString(0))
                        && !(ringSearchType.equals(Integer.toString(1))
                        && !DWComprehensionController.isSupport())) {
                    mDWComprehensionController = new DWComprehensionController(this, mVideoContainer,
                            comprehensionType.getString("ringSearchType"));
                    mDWComprehensionController.setVideoId(mInteractiveVideoObject.getVideoId());
                    mDWComprehensionController.setVideoUrl(mVideoUrl);
                    mDWComprehensionController.setInteractiveVideoId(mInteractiveId);
                    // Joins the lifecycle listeners only if the latest setVideoMode value (or the
                    // construction mode) is not 2.
                    if (mListenerVideoMode != 2) {
                        registerLifecycleListener(mDWComprehensionController);
                    }
                }
            }
        }
    }

    /**
     * Defaults: both ids start at INVALID, mode 0, and width and height 0. The builder shown sets
     * only some of these fields, and the rest keep Java defaults unless other code writes them
     * through Builder's protected params field.
     */
    static class InstanceParams {
        public Context context;
        public String videoUrl;
        public long interactiveId = INVALID;
        public long userId = INVALID;
        public int videoMode = 0;

        public int width;
        public int height;
        public IDWImageAdapter imageAdapter;
        public IDWNetworkAdapter networkAdapter;
        public IDWUserTrackAdapter utAdapter;
        public IDWFileUploadAdapter fileUploadAdapter;
        public IDWConfigAdapter configAdapter;
        public IDWEventAdapter eventAdapter;
        public IDWStabilityAdapter stabilityAdapter;
        public String from;

        public Map<String, String> utParams;
        public boolean live;

        public IDWLiveRenderListener liveRenderListener;
    }

    public static class Builder {
        protected InstanceParams params;

        public Builder(Context context) {
            params = new InstanceParams();
            params.context = context;
        }

        public Builder setVideoUrl(String url) {
            params.videoUrl = url;
            return this;
        }

        public Builder setInteractiveId(long interactiveId) {
            params.interactiveId = interactiveId;
            return this;
        }

        public Builder setUserId(long userId) {
            params.userId = userId;
            return this;
        }

        /**
         * Zero or negative width falls back to the screen width.
         */
        public Builder setWidth(int width) {
            if (width <= 0) {
                width = ScreenUtils.getScreenWidth();
            }
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            // Zero or negative height falls back to 600dp in pixels.
            if (height <= 0) {
                height = ScreenUtils.dip2px(600.0F);
            }
            params.height = height;
            return this;
        }

        public Builder setNetworkAdapter(IDWNetworkAdapter networkAdapter) {
            params.networkAdapter = networkAdapter;
            return this;
        }

        public Builder setUTAdapter(IDWUserTrackAdapter utAdapter) {
            params.utAdapter = utAdapter;
            return this;
        }

        public Builder setFrom(String from) {
            params.from = from;
            return this;
        }

        /**
         * The map is kept as given and merged in initUTParams after "interactId" and "page", so
         * its keys win.
         */
        public Builder setUTParams(HashMap<String, String> utParams) {
            params.utParams = utParams;
            return this;
        }

        /**
         * Sets the same mode that init, getView and the initial listener mode use.
         */
        public Builder setVideoMode2(int videoMode2) {
            params.videoMode = videoMode2;
            return this;
        }
    }
}
