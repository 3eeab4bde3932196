/*
 * Looks up the play URL with one MTOP call. The request object is sent to the video-play API and
 * the result is parsed as PondItem. The process hook of MTopCallback stores that result into the
 * fresh VideoPlayInfoResponse given to the callback together with the caller's CallBack.
 */
package com.taobao.fleamarket.video;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;

public class VideoPlayServiceImpl implements VideoPlayService {

    @Override
    public void getVideoPlayUrl(VideoPlayInfoRequest parameterDO, CallBack<VideoPlayInfoResponse> callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.com_taobao_idle_video_play.api, Api.com_taobao_idle_video_play.version)
                .parameterIs(parameterDO)
                .returnClassIs(VideoPlayInfoResponse.PondItem.class)
                .execute(new MTopCallback<VideoPlayInfoResponse>(new VideoPlayInfoResponse(), callBack) {
                    @Override
                    public void process(VideoPlayInfoResponse mResponseParameter, Object data) {
                        // The cast holds because returnClassIs names PondItem as the result type.
                        mResponseParameter.data = (VideoPlayInfoResponse.PondItem) data;
                    }
                });
    }
}
