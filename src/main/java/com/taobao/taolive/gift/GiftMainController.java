package com.taobao.taolive.gift;

import android.content.Context;

import com.taobao.taolive.TaoLiveContext;
import com.taobao.taolive.business.BaseRemoteBusiness;
import com.taobao.taolive.business.IRemoteBaseListener;
import com.taobao.taolive.gift.ui.GiftFrame;
import com.taobao.taolive.gift.ui.GiftPopupWindow;
import com.taobao.taolive.gift.viewmodel.GiftShowingModel;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.model.LiveGiftMessage;
import com.taobao.taolive.thirdparty.ILoginStrategy;
import com.taobao.taolive.utils.AvatarUtils;

import java.util.ArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The gifts of one live room (its chat code and anchor): shows the gifts that the room's channel
 * reports in the room's gift frame, opens the gift panel with the room's gifts from the gateway
 * (a gift the viewer sends shows in the frame too), and stops showing gifts when the room ends.
 */
public class GiftMainController {

    private final Context mContext;
    private String mChatCode;
    private String mAnchorId;
    private GiftFrame mGiftFrame;
    private boolean mPaused;
    private boolean mEnded;
    private GiftPopupWindow mGiftPanel;
    private boolean mPanelLandscape;
    private boolean mLandscape;
    private GiftListBusiness mGiftListBusiness;
    private ArrayList<GiftViewModel> mGifts;

    public GiftMainController(Context context, String chatCode, String anchorId) {
        mContext = context;
        mChatCode = chatCode;
        mAnchorId = anchorId;
    }

    /** Binds the controller to another room (its chat code and anchor), as a new link opens it. */
    public void setRoom(String chatCode, String anchorId) {
        mChatCode = chatCode;
        mAnchorId = anchorId;
        mEnded = false;
    }

    /** The room's gift frame, made once. */
    public GiftFrame createFrame() {
        if (mGiftFrame == null) {
            mGiftFrame = new GiftFrame(mContext);
        }
        return mGiftFrame;
    }

    public GiftFrame getGiftFrame() {
        return createFrame();
    }

    /** A gift that the room's channel reports. */
    public void handleGift(LiveGiftMessage message) {
        if (message == null || mEnded || mPaused || mGiftFrame == null) {
            return;
        }
        GiftViewModel gift = new GiftViewModel();
        gift.taskId = message.taskId;
        gift.name = message.name;
        gift.displayName = message.name;
        gift.picUrl = message.picUrl;
        gift.animationImg = message.picUrl;
        GiftShowingModel showing = new GiftShowingModel();
        showing.nick = message.nick;
        showing.headUrl = message.headUrl;
        showing.gift = gift;
        showing.combo = Math.max(1, message.combo);
        mGiftFrame.showGift(showing);
    }

    public void onGiftMessage(LiveGiftMessage message) {
        handleGift(message);
    }

    /** Opens the room's gift panel, in landscape or portrait, once the gateway told the room's gifts. */
    public void openGiftList(final boolean landscape) {
        if (mEnded) {
            return;
        }
        mLandscape = landscape;
        if (mGiftListBusiness == null) {
            mGiftListBusiness = new GiftListBusiness(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object context) {
                    GiftList list = data instanceof GiftListResponse ? ((GiftListResponse) data).getData() : null;
                    showPanel(mLandscape, list);
                }

                @Override
                public void onError(int requestType, MtopResponse response, Object context) {
                    showPanel(mLandscape, null);
                }

                @Override
                public void onSystemError(int requestType, MtopResponse response, Object context) {
                    showPanel(mLandscape, null);
                }
            });
        }
        mGiftListBusiness.load(mChatCode, mAnchorId);
    }

    private void showPanel(boolean landscape, GiftList list) {
        if (mEnded) {
            return;
        }
        if (mGiftPanel != null && mPanelLandscape != landscape) {
            mGiftPanel.dismiss();
            mGiftPanel.onDestroy();
            mGiftPanel = null;
        }
        if (mGiftPanel == null) {
            mGiftPanel = new GiftPopupWindow(mContext, landscape);
            mPanelLandscape = landscape;
            mGiftPanel.setOnSendGiftListener(new GiftPopupWindow.OnSendGiftListener() {
                @Override
                public void onSuccess(String activityId) {
                    showSentGift(activityId);
                }

                @Override
                public void onError(String activityId) {
                }
            });
        }
        mGifts = list == null ? null : list.gifts;
        if (list != null) {
            mGiftPanel.setRewardParams(mChatCode, mAnchorId, list.appkey, list.campaignId);
        }
        mGiftPanel.show(mGifts);
    }

    /** The viewer's own gift, sent: it shows in the frame under the viewer's nick and head picture. */
    private void showSentGift(String taskId) {
        if (mGifts == null || mGiftFrame == null) {
            return;
        }
        for (GiftViewModel gift : mGifts) {
            if (taskId != null && taskId.equals(gift.taskId)) {
                GiftShowingModel showing = new GiftShowingModel();
                ILoginStrategy login = TaoLiveContext.getInstance().getLoginStrategy();
                showing.nick = login == null ? null : login.getNick();
                showing.headUrl = login == null ? null : AvatarUtils.getAvatarUrl(Long.parseLong(login.getUserId()));
                showing.gift = gift;
                mGiftFrame.showGift(showing);
                return;
            }
        }
    }

    public void showGiftList(boolean landscape) {
        openGiftList(landscape);
    }

    public void resume() {
        mPaused = false;
        if (mGiftPanel != null) {
            mGiftPanel.onResume();
        }
    }

    public void pause() {
        mPaused = true;
    }

    /** The room ended: no more gifts show. */
    public void hide() {
        mEnded = true;
        if (mGiftFrame != null) {
            mGiftFrame.hide();
        }
        if (mGiftPanel != null) {
            mGiftPanel.dismiss();
        }
    }

    public void onLiveEnd() {
        hide();
    }

    public void destroy() {
        if (mGiftFrame != null) {
            mGiftFrame.destroy();
        }
        if (mGiftPanel != null) {
            mGiftPanel.dismiss();
            mGiftPanel.onDestroy();
        }
        if (mGiftListBusiness != null) {
            mGiftListBusiness.destroy();
        }
    }

    /** Asks the gateway for the gifts that can be sent in a room, and the reward campaign they belong to. */
    static class GiftListBusiness extends BaseRemoteBusiness {

        GiftListBusiness(IRemoteBaseListener listener) {
            super(listener);
        }

        void load(String groupChatNum, String accountId) {
            GiftListRequest request = new GiftListRequest();
            request.groupChatNum = groupChatNum;
            request.accountId = accountId;
            startRequest(0, request, GiftListResponse.class);
        }
    }

    /** Gift list request. */
    public static class GiftListRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.taolive.reward.gift.list";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String groupChatNum;
        public String accountId;
    }

    /** A room's gifts and their reward campaign. */
    public static class GiftList {
        public String campaignId;
        public String appkey;
        public ArrayList<GiftViewModel> gifts;
    }

    /** Gift list answer. */
    public static class GiftListResponse extends BaseOutDo {
        private GiftList data;

        @Override
        public GiftList getData() {
            return data;
        }

        public void setData(GiftList data) {
            this.data = data;
        }
    }
}
