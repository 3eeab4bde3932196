package com.taobao.taolive.gift.viewmodel;

/**
 * The user's own state of a free gift: how many are ready to send, how many were sent, and
 * whether it can be picked now.
 */
public class CustomGiftInfoModel {

    /** Told when a send lowers the count of free gifts. */
    public interface OnModelChange {
        void onReduce(int giftCount);
    }

    public int mCurrentFreeGiftCount;
    public int totalSendCount;
    public boolean selectable = true;
    private OnModelChange mListener;

    public void setOnModelChangeListener(OnModelChange listener) {
        mListener = listener;
    }

    /** Whether at least one free gift is ready. */
    public boolean isEnough() {
        return mCurrentFreeGiftCount > 0;
    }

    /** One free gift was sent: lowers the count (not below zero) and tells the listener. */
    public void reduce() {
        if (mCurrentFreeGiftCount > 0) {
            mCurrentFreeGiftCount--;
        }
        totalSendCount++;
        if (mListener != null) {
            mListener.onReduce(mCurrentFreeGiftCount);
        }
    }
}
