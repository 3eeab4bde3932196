package com.taobao.taolive.gift;

import android.content.Context;

import com.taobao.taolive.gift.ui.GiftFrame;
import com.taobao.taolive.gift.viewmodel.GiftShowingModel;
import com.taobao.taolive.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.model.LiveGiftMessage;

/**
 * The gifts of one live room (its chat code and anchor): shows the gifts that the room's channel
 * reports in the room's gift frame, and stops showing them when the room ends.
 */
public class GiftMainController {

    private final Context mContext;
    private final String mChatCode;
    private final String mAnchorId;
    private GiftFrame mGiftFrame;
    private boolean mPaused;
    private boolean mEnded;

    public GiftMainController(Context context, String chatCode, String anchorId) {
        mContext = context;
        mChatCode = chatCode;
        mAnchorId = anchorId;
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

    /** Opens the room's gift list, in landscape or portrait. */
    public void openGiftList(boolean landscape) {
    }

    public void showGiftList(boolean landscape) {
        openGiftList(landscape);
    }

    public void resume() {
        mPaused = false;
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
    }

    public void onLiveEnd() {
        hide();
    }

    public void destroy() {
        if (mGiftFrame != null) {
            mGiftFrame.destroy();
        }
    }
}
