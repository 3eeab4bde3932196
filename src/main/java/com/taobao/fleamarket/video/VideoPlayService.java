/*
 * Contract for fetching a video's play URL. The request carries an item id and a video id, and the
 * response's data holds one PondItem with playUrl. getVideoPlayUrl hands the response back through
 * a CallBack.
 */
package com.taobao.fleamarket.video;

import com.taobao.fleamarket.datamanage.bean.RequestParameter;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.IDMBaseService;

import mtopsdk.mtop.domain.IMTOPDataObject;

public interface VideoPlayService extends IDMBaseService {

    class VideoPlayInfoRequest extends RequestParameter {
        public VideoPlayInfoRequest(Long itemid, Long videoid) {
            this.itemid = itemid;
            this.videoid = videoid;
        }

        public Long itemid;
        public Long videoid;
    }

    class VideoPlayInfoResponse extends ResponseParameter {

        /**
         * Filled by the implementation from the parsed MTOP result; it stays null until then.
         */
        public PondItem data;
        static public class PondItem implements IMTOPDataObject {
            public String playUrl;
        }

    }

    /**
     * 获取视频播放地址
     *
     * @param parameterDO    请求参数
     * @param callBack 回调结果
     */
    void getVideoPlayUrl(VideoPlayInfoRequest parameterDO, CallBack<VideoPlayInfoResponse> callBack);
}
