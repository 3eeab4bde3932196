/*
 * Shows an item-detail video block made of a cover image, a play button, a looping animation and a
 * texture surface for inline playback. setData stores the video bean and either stops the player
 * or registers a network-change listener and calls fillView, which loads the cover and asks the
 * video play service for a play URL. The service callback posts a message to eventHandler, which
 * either passes the URL to playVideo or repeats the request once per fill. playVideo uses the
 * user's playback setting and Wi-Fi state to choose between muted looping inline playback and
 * showing the play button, and in both cases a tap opens the full-screen viewer with the video URL
 * ahead of the item's image URLs. Once inline playback starts, mPlayTag stays set, so later fills
 * neither reload the cover nor request the URL again.
 */
package com.taobao.fleamarket.detail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.detail.activity.ItemDetailAdapter;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemVideoBean;
import com.taobao.fleamarket.detail.util.ItemDetailUtils;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.imageview.function.bitmap.ImageViewLoaderListener;
import com.taobao.fleamarket.util.AlertDialogUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Utils;
import com.taobao.fleamarket.video.VideoPlayService;
import com.taobao.fleamarket.video.VideoPlayServiceImpl;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.taorecorder.view.TBEmbededVideoView;

import java.util.ArrayList;

public class ItemDetailVideoView extends BaseItemView {
    @XView(R.id.detail_video_cover)
    private FishNetworkImageView detailVideoCover;
    @XView(R.id.detail_video_play)
    private View detailVideoPlay;
    @XView(R.id.detail_item_video_gif1)
    private ItemDetailVideoViewGifView gifView;
    private VideoPlayServiceImpl videoPlayService = new VideoPlayServiceImpl();
    private ItemVideoBean mItemVideoBean;
    /**
     * Width the loaded cover is scaled to; it stays 0 until the first image load sets it to the
     * screen width, and that value is then reused.
     */
    private int coverWidth;

    /**
     * Player wrapper around textureView, created once in init and reused for whatever URL
     * playVideo sets.
     */
    private TBEmbededVideoView mXianyuTextureView;
    @XView(R.id.textureView)
    private TextureView textureView;
    /**
     * Set when playVideo first starts inline playback; while true, loadCover and loadVideo do
     * nothing and the network-change listener acts.
     */
    private boolean mPlayTag = false;

    /**
     * Last URL given to the player; the surface-created callback prepares playback again only when
     * this is non-empty.
     */
    private String mPlayUrl;
    /**
     * Limits the failed-URL retry to one per fillView call: fillView clears it and the handler
     * sets it before retrying.
     */
    private boolean mPlayUrlRetried = false;

    /**
     * Message codes for eventHandler: 0 carries the play URL in obj, 1 reports a failed URL
     * request.
     */
    private final static int DETAIL_PLAY_VIDEO_EVENT_START_PLAY_VIDEO = 0;
    private final static int DETAIL_PLAY_VIDEO_EVENT_GET_PLAY_URL_FAIL = 1;

    private Context mContext;

    /**
     * Registered with the adapter in setData. On a network change during inline playback it
     * pauses, swaps the animation for the play button and asks whether to continue; ok resumes and
     * restores the animation, while cancel leaves playback paused.
     */
    ItemDetailAdapter.IVideoItemNetChangeListener netChangeListener = new ItemDetailAdapter.IVideoItemNetChangeListener() {
        @Override
        public void netChange() {
            if (mPlayTag) {
                if (mXianyuTextureView != null) {
                    mXianyuTextureView.pause();
                    detailVideoPlay.setVisibility(View.VISIBLE);
                    if (gifView != null) {
                        gifView.setVisibility(GONE);
                    }
                }
                AlertDialogUtil.showDialog(
                        mContext, R.string.video_net_title, R.string.video_net_desc,
                        R.string.video_del_ok, R.string.video_del_cancel, new AlertDialogUtil.AlertDialogCallBack() {
                            @Override
                            public void ok() {
                                if (mXianyuTextureView != null) {
                                    mXianyuTextureView.play();
                                    detailVideoPlay.setVisibility(View.GONE);
                                    if (gifView != null) {
                                        gifView.setVisibility(View.VISIBLE);
                                    }
                                }

                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        }
    };

    public ItemDetailVideoView(Context context) {
        super(context);
        init(context);
    }

    public ItemDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemDetailVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private DetailPlayVideoHandler eventHandler;

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.detail_item_type_video, this);
        XUtil.inject(this, this);
        if (gifView != null) {
            gifView.setMovieResource(R.raw.audio_animation);
            gifView.setVisibility(GONE);
        }

        // The cover starts as a screen-width square, e.g. 1080 x 1080 px on a 1080 px wide screen,
        // until the loaded image sets its own ratio.
        int width = DensityUtil.getScreenWidth(getContext());
        setImageViewWH(detailVideoCover, width, width);

        // The handler uses the current thread's looper if it has one, otherwise the main looper.
        // Play and retry steps therefore run on that looper's thread, whichever thread the service
        // callback arrives on.
        if (eventHandler == null) {
            Looper looper;
            if ((looper = Looper.myLooper()) != null) {
                eventHandler = new DetailPlayVideoHandler(looper, ItemDetailVideoView.this);
            } else if ((looper = Looper.getMainLooper()) != null) {
                eventHandler = new DetailPlayVideoHandler(looper, ItemDetailVideoView.this);
            } else {
                eventHandler = null;
            }
        }

        if (mXianyuTextureView == null) {
            mXianyuTextureView = new TBEmbededVideoView(textureView);
            // When the surface is created after a URL has been set, playback is prepared again;
            // before the first URL arrives this does nothing.
            mXianyuTextureView.setOnSurfaceCreatedListener(new TBEmbededVideoView.OnTSurfaceCreatedListener() {
                @Override
                public void OnSurfaceCreated() {
                    if (!StringUtil.isEmptyOrNullStr(mPlayUrl)) {
                        startVideo();
                    }
                }
            });
        }

        // No bean has been set yet, so this fillView call returns at once.
        mPlayTag = false;
        fillView();
    }

    /**
     * Needs both a bean and the bound play view. Clearing the retry flag lets each fill retry a
     * failed URL request once.
     */
    public void fillView() {
        if ((mItemVideoBean == null) || (detailVideoPlay == null)) {
            return;
        }

        loadCover();
        mPlayUrlRetried = false;
        loadVideo();
    }

    /**
     * A bean that is not a video bean leaves the previous one in place. A stopped bean halts the
     * player without reloading; otherwise the listener is registered before the view is filled.
     */
    @Override
    public void setData(final ItemDetailBean itemDetailBean) {
        if (itemDetailBean != null && itemDetailBean.itemBean instanceof ItemVideoBean) {
            mItemVideoBean = (ItemVideoBean) itemDetailBean.itemBean;
        }
        if (mItemVideoBean.isStop) {
            stopVideo();
        } else {
            if (getItemDetailAdapter() != null) {
                getItemDetailAdapter().setVideoItemNetChangeListener(netChangeListener);
            }

            fillView();
        }
    }

    /**
     * Prepares the player with the context cast to Activity, so this view must be built with an
     * Activity context.
     */
    public void startVideo() {
        if (mXianyuTextureView != null && mContext != null) {
            mXianyuTextureView.prepare((Activity) mContext);
        }
    }

    public void stopVideo() {
        if (mXianyuTextureView != null) {
            mXianyuTextureView.stop();
        }
    }

    /**
     * Skipped once playing, so the cover hidden by playVideo does not reappear over the video.
     */
    private void loadCover() {
        if (mItemVideoBean == null || StringUtil.isEmptyOrNullStr(mItemVideoBean.coverUrl)) {
            return;
        }
        if (detailVideoCover != null) {
            if (!mPlayTag) {
                detailVideoCover.setVisibility(VISIBLE);
                detailVideoCover.setImageUrl(mItemVideoBean.coverUrl, ImageSize.JPG_DIP_400, new ImageViewLoaderListener() {
                    @Override
                    public void onLoadingStart(FishNetworkImageView imageView) {

                    }

                    @Override
                    public void onLoadingComplete(FishNetworkImageView imageView, int width, int height) {
                        try {
                            if (coverWidth <= 0) {
                                coverWidth = DensityUtil.getScreenWidth(getContext());
                            }
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = coverWidth;
                            // The height keeps the image's aspect ratio at coverWidth: an 800 x
                            // 600 image at 1080 px width gives 600 * (1080 / 800.0) = 810 px. Any
                            // exception during resizing is ignored and the previous size stays.
                            layoutParams.height = (int) (height * (coverWidth / (1.0F * width)));
                            imageView.setLayoutParams(layoutParams);
                        } catch (Throwable e) {

                        }
                    }

                    @Override
                    public void onLoadingFailed(FishNetworkImageView imageView, Throwable errMsg) {

                    }
                });
            }
        }
    }

    private void loadVideo() {
        if (!mPlayTag) {
            String reqItemId;
            String reqVideoId;

            // The item id takes priority and the video id is then sent as "0"; with only a video
            // id, the item id is "0"; with neither, no request is made.
            if (!StringUtil.isEmptyOrNullStr(mItemVideoBean.itemId)) {
                reqItemId = mItemVideoBean.itemId;
                reqVideoId = "0";
            } else if (!StringUtil.isEmptyOrNullStr(mItemVideoBean.videoId)) {
                reqItemId = "0";
                reqVideoId = mItemVideoBean.videoId;
            } else {
                return;
            }

            VideoPlayService.VideoPlayInfoRequest videoPlayRequest = new VideoPlayService.VideoPlayInfoRequest(Long.valueOf(reqItemId), Long.valueOf(reqVideoId));
            videoPlayService.getVideoPlayUrl(videoPlayRequest, new CallBack<VideoPlayService.VideoPlayInfoResponse>((Activity) mContext) {
                @Override
                public void callBack(VideoPlayService.VideoPlayInfoResponse responseParameter) {
                    // Any code other than "200" posts the failure event, and the handler answers
                    // it by calling loadVideo again, at most once per fill.
                    if (responseParameter.getCode().equals("200")) {
                        if (eventHandler != null) {
                            // The URL is routed through the handler so playVideo runs on the
                            // handler's looper thread.
                            Message msg = eventHandler.obtainMessage(DETAIL_PLAY_VIDEO_EVENT_START_PLAY_VIDEO, responseParameter.data.playUrl);
                            eventHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = eventHandler.obtainMessage(DETAIL_PLAY_VIDEO_EVENT_GET_PLAY_URL_FAIL);
                        eventHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Records the URL on the adapter, then chooses between inline playback and tap-to-play.
     */
    private void playVideo(final String videoPlayUrl) {
        if (textureView == null || StringUtil.isEmptyOrNullStr(videoPlayUrl)) {
            return;
        }

        if (!StringUtil.isEmptyOrNullStr(videoPlayUrl)) {
            itemDetailAdapter.setVideoPlayUrl(videoPlayUrl);
        } else {
            itemDetailAdapter.setVideoPlayUrl(null);
        }

        //是否允许播放
        boolean bTempPlay = false;
        // Setting 1 allows inline playback only while Wi-Fi is active and 0 always allows it; any
        // other value leaves bTempPlay false, so the play button is shown.
        int userSet = ApplicationUtil.getFishApplicationInfo().getSettingDO().getVideoPlayEnvironment();
        if (userSet == 1) {
            //wifi下允许播放
            if (Utils.isWiFiActive(ApplicationUtil.getTaoBaoApplication())) {
                bTempPlay = true;
            } else {
                bTempPlay = false;
            }
        } else if (userSet == 0) {
            bTempPlay = true;
        }
        if (bTempPlay) {
            detailVideoCover.setVisibility(GONE);
            detailVideoPlay.setVisibility(View.GONE);
            textureView.setVisibility(VISIBLE);


            // The texture is a screen-width square, matching the cover's initial size.
            int width = DensityUtil.getScreenWidth(getContext());
            textureView.getLayoutParams().height = width;

            if (gifView != null) {
                gifView.setVisibility(View.VISIBLE);
            }

            // Only the first URL starts the player, muted and looping; later calls only refresh
            // visibility and the click target.
            if (!mPlayTag) {
                mPlayTag = true;
                mPlayUrl = videoPlayUrl;
                mXianyuTextureView.setUri(videoPlayUrl);
                mXianyuTextureView.setLooping(true);
                mXianyuTextureView.setMuted(true);
                startVideo();
            }

            // The full-screen viewer gets the video URL at index 0 ahead of the item's image URLs,
            // opened at this bean's position with mode 1.
            if (itemDetailAdapter != null && itemDetailAdapter.getItemDetailDO() != null) {
                final int position = mItemVideoBean.position;
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.addAll(itemDetailAdapter.getItemDetailDO().imageUrls);
                imageUrls.add(0, videoPlayUrl);
                textureView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemDetailUtils.fullScreenDetail(getContext(), position, imageUrls, 1);
                    }
                });
            }
        } else {
            // Inline playback is not allowed: the texture is hidden, and tapping the play button
            // opens the same full-screen list and logs a PlayVideo click.
            detailVideoPlay.setVisibility(View.VISIBLE);
            textureView.setVisibility(GONE);

            if (itemDetailAdapter != null && itemDetailAdapter.getItemDetailDO() != null) {
                final int position = mItemVideoBean.position;
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.addAll(itemDetailAdapter.getItemDetailDO().imageUrls);
                imageUrls.add(0, videoPlayUrl);
                detailVideoPlay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemDetailUtils.fullScreenDetail(getContext(), position, imageUrls, 1);
                        TBSUtil.ctrlClicked(getContext(), "PlayVideo");
                    }
                });
            }
        }
    }

    /**
     * Sets both dimensions directly and does nothing for a null view.
     */
    private void setImageViewWH(FishNetworkImageView imageView, int width, int height) {
        if (imageView != null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Turns the two message codes into calls on this view: code 0 plays the URL carried in obj,
     * code 1 may retry the URL request.
     */
    private class DetailPlayVideoHandler extends Handler {
        private ItemDetailVideoView mVedioItemView;

        public DetailPlayVideoHandler(Looper looper, ItemDetailVideoView vedioItemView) {
            super(looper);
            mVedioItemView = vedioItemView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DETAIL_PLAY_VIDEO_EVENT_START_PLAY_VIDEO:
                    playVideo((String) msg.obj);
                    break;
                case DETAIL_PLAY_VIDEO_EVENT_GET_PLAY_URL_FAIL:
                    // A second failure in the same fill is dropped, leaving the cover and play
                    // button as they were.
                    if (!mPlayUrlRetried) {
                        mPlayUrlRetried = true;
                        loadVideo();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
