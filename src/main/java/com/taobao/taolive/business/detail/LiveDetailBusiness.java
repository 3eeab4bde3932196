package com.taobao.taolive.business.detail;

import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Asks the gateway for a live room's detail, by room id or by anchor. The answer comes back as a
 * {@link LiveDetailResponse}, with this business as the context; after destroy() none leaves and
 * no answer comes back.
 */
public class LiveDetailBusiness extends BaseRemoteBusiness {

    public static final int TYPE_DETAIL = 1;

    public LiveDetailBusiness(final IRemoteBaseListener listener) {
        super(null);
        mIRemoteListener = new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object context) {
                if (!mDestroyed) {
                    listener.onSuccess(requestType, response, data, context);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                if (!mDestroyed) {
                    listener.onError(requestType, response, context);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                if (!mDestroyed) {
                    listener.onSystemError(requestType, response, context);
                }
            }
        };
    }

    /** liveId: the room; creatorId: its anchor (either may be empty); userId: who watches. */
    public void load(String liveId, String creatorId, String userId) {
        LiveDetailRequest request = new LiveDetailRequest();
        request.liveId = liveId;
        request.creatorId = creatorId;
        request.userId = userId;
        startRequest(TYPE_DETAIL, request, LiveDetailResponse.class);
    }

    public void getLiveDetail(String liveId, String creatorId, String userId) {
        load(liveId, creatorId, userId);
    }

    /** Live room detail request. */
    public static class LiveDetailRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.live.detail";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String liveId;
        public String creatorId;
        public String userId;
    }
}
