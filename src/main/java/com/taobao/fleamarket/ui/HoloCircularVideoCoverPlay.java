package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;

import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.util.Toast;
import com.taobao.fleamarket.video.VideoPlayService;
import com.taobao.fleamarket.video.VideoPlayServiceImpl;

/**
 * Plays an item's video from its cover: asks the server for the video's play url and hands it
 * to the listener with the position of the cover that was tapped.
 */
public class HoloCircularVideoCoverPlay {

    public interface IVideoPlayItemCallBackListener {
        void playVideo(String url, int postion);
    }

    private final Context mContext;
    private final VideoPlayService mVideoPlayService = new VideoPlayServiceImpl();
    private IVideoPlayItemCallBackListener mListener;

    public HoloCircularVideoCoverPlay(Context context) {
        mContext = context;
    }

    public void setVideoPlayItemCallBackListener(IVideoPlayItemCallBackListener listener) {
        mListener = listener;
    }

    /** videoId must be a number; nothing happens without one. */
    public void reqestVideoPlayUrl(final int position, String videoId) {
        Long id;
        try {
            id = Long.valueOf(videoId);
        } catch (Exception e) {
            return;
        }
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
        mVideoPlayService.getVideoPlayUrl(new VideoPlayService.VideoPlayInfoRequest(null, id),
                new CallBack<VideoPlayService.VideoPlayInfoResponse>(activity) {
                    @Override
                    public void callBack(VideoPlayService.VideoPlayInfoResponse response) {
                        if (response != null && "200".equals(response.getCode()) && response.data != null) {
                            if (mListener != null) {
                                mListener.playVideo(response.data.playUrl, position);
                            }
                        } else {
                            Toast.showText(mContext, "请检查网络设置");
                        }
                    }
                });
    }
}
