package com.taobao.fleamarket.chatwindow;

import com.taobao.fleamarket.chatwindow.bean.FaceCategory;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.util.BatchDownload;

import java.util.List;

/**
 * The chat screens' entry to the faces; FaceModel holds them.
 */
public class ChatManager {

    private static final ChatManager instance = new ChatManager();

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * Loads the faces in the background (at most once a day).
     */
    public void start() {
        FaceModel.getInstance().initExpInfo();
    }

    public List<FaceCategory> getFaceCategories() {
        return FaceModel.getInstance().getExpCategory();
    }

    public List<FaceItem> getHistoryFaces() {
        return FaceModel.getInstance().getHistoryCategoryFace();
    }

    public List<FaceItem> getFaceItems(String categoryId) {
        return FaceModel.getInstance().getExpItemByType(categoryId);
    }

    /**
     * True while the faces of a remote category are still to be downloaded.
     */
    public boolean hasNewFaces(String categoryId) {
        // The default category answers only once the face data is loaded.
        return FaceModel.getInstance().getExpItemByType(FaceModel.DEFAULT_FACE_CATEGORY) != null
                && FaceModel.getInstance().needDownLoadFace(categoryId);
    }

    public void downloadFaces(FaceCategory category, BatchDownload.BatchDownloadListener listener) {
        FaceModel.getInstance().updateFaceItem(category, listener);
    }
}
