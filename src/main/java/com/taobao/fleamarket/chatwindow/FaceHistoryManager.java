package com.taobao.fleamarket.chatwindow;

import com.taobao.fleamarket.chatwindow.bean.FaceItem;

/**
 * Recently used faces; FaceModel keeps them and saves them with the other face data.
 */
public class FaceHistoryManager {

    private static final FaceHistoryManager instance = new FaceHistoryManager();

    public static FaceHistoryManager getInstance() {
        return instance;
    }

    public void addRecent(FaceItem item) {
        FaceModel.getInstance().setHistoryCategoryFace(item);
    }

    /**
     * Saves the recent faces when the input that used them goes away.
     */
    public void release() {
        FaceModel.getInstance().saveFaceInfo();
    }
}
