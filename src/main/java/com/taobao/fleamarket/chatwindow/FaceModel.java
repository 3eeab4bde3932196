/*
 * Keeps the chat window's emoticon data in one shared FaceInfo held by a process-wide singleton.
 * initExpInfo loads it on a background queue, from the disk cache or else from the built-in
 * IdleFishFace enum, and then asks the expression service for the category list. updateFaceItem
 * fetches one category's items and downloads their icons to local files. Until the load has
 * assigned faceInfo, most getters return null, and getExpItemByCode answers from the enum and
 * starts the load. A recent-use history of at most 16 items lives in the same FaceInfo and is
 * written to cache only by saveFaceInfo or a download.
 */
package com.taobao.fleamarket.chatwindow;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.bean.FaceCategory;
import com.taobao.fleamarket.chatwindow.bean.FaceInfo;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.chatwindow.bean.IdleFishFace;
import com.taobao.fleamarket.chatwindow.service.ExpServiceImpl;
import com.taobao.fleamarket.chatwindow.service.IExpService;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.WriteCacheData;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.BatchDownload;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.MD5Util;
import com.taobao.fleamarket.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceModel {
    
    /**
     * Cache key under which the whole FaceInfo is read and written.
     */
    private static final String FACEINFO = "FACEINFO";
    
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static FaceModel faceModel = new FaceModel();
    
    public static FaceModel getInstance() {
        return faceModel;
    }
    
    /**
     * Proxy over ExpServiceImpl created by DataManagerProxy; its results arrive in the CallBack
     * passed to each call.
     */
    private IExpService iExpService = DataManagerProxy.createProxy(IExpService.class, ExpServiceImpl.class);
    private FaceInfo faceInfo;
    private String filePath;
    
    /**
     * Sentinel category ids for the local history and built-in tabs; needDownLoadFace reports
     * false for both.
     */
    public static final String HISTORY_FACE_CATEGORY = "-2";
    
    public static final String DEFAULT_FACE_CATEGORY = "-1";
    
    private HashMap<String, String> faceUrl = new HashMap<>();
    
    /**
     * Returns null before faceInfo is loaded or if the lookup throws; for a server category id,
     * null also means its items have not been fetched yet.
     */
    public List<FaceItem> getExpItemByType(String expType) {
        if (faceInfo == null) {
            return null;
        }
        
        try {
            if (StringUtil.isEqual(DEFAULT_FACE_CATEGORY, expType)) {
                return getDefaultCategoryFace();
            } else if (StringUtil.isEqual(HISTORY_FACE_CATEGORY, expType)) {
                // 历史表情
                return getHistoryCategoryFace();
            } else {
                // 当前表情的列表
                return faceInfo.faceItems.get(expType);
            }
        } catch (Throwable e) {
            TBSUtil.errorLog("getExpItemByType:" + expType, e);
            return null;
        }
    }
    
    /**
     * True only for a server category whose item list is not yet in faceItems; faceInfo must
     * already be loaded here.
     */
    public boolean needDownLoadFace(String expType){
        if (StringUtil.isEqual(DEFAULT_FACE_CATEGORY, expType) ||
                StringUtil.isEqual(FaceModel.HISTORY_FACE_CATEGORY, expType)) {
            return false;
        }
        
        // 没有缓存的情况
        if (faceInfo.faceItems.get(expType) == null) {
            return true;
        }
        return false;
    }
    
    /**
     * The history tab is always first and the built-in tab second, followed by any server
     * categories, so the list has at least two entries even before loading.
     */
    public List<FaceCategory> getExpCategory() {
        List<FaceCategory> list = new ArrayList<>();
        FaceCategory categoryFH = new FaceCategory();
        categoryFH.categoryId = HISTORY_FACE_CATEGORY;
        categoryFH.resId = R.drawable.comui_history;
        categoryFH.resIded = R.drawable.comui_history_selected;
        list.add(categoryFH);
        
        FaceCategory category = new FaceCategory();
        category.categoryId = DEFAULT_FACE_CATEGORY;
        category.resId = R.drawable.comui_face_default;
        category.resIded = R.drawable.comui_face_default_selected;
        list.add(category);
        
        if (faceInfo != null && faceInfo.categories != null) {
            list.addAll(faceInfo.categories);
        }
        return list;
    }
    
    // 根据表情编号获取表情Item
    public FaceItem getExpItemByCode(String code) {
        if (code == null) {
            return null;
        }
        
        // Before faceInfo is loaded, this starts a background load and answers from the enum. The
        // colons are stripped, so code "a:1" looks up FACE_a1. An unknown code leaves face null.
        if (faceInfo == null) {
            initExpInfo();
            FaceItem faceItem = new FaceItem();
            try {
                faceItem.face = IdleFishFace.valueOf("FACE_" + code.replace(":", ""));
            } catch (IllegalArgumentException e) {
                faceItem.face = null;
            }
            if (faceItem.face != null) {
                faceItem.iconName = faceItem.face.name;
            }
            return faceItem;
        } else {
            // Once loaded, the raw code, colons included, is the key into faces, and an unknown
            // code returns null.
            return faceInfo.faces.get(code);
        }
    }
    
    /**
     * History is stored oldest first, so this returns it newest first: history [a, b, c] gives [c,
     * b, a]. Only the first 16 stored entries are taken, which is all of them because
     * setHistoryCategoryFace trims to 16. An empty history or an unloaded faceInfo gives null, and
     * if copying throws, the stored list itself is returned.
     */
    public List<FaceItem> getHistoryCategoryFace() {
        List<FaceItem> list = null;
        try {
            if (faceInfo != null) {
                list = new ArrayList<>(16);
                int tSize = faceInfo.historyFace.size();
                if (tSize <= 0) {
                    list = null;
                } else {
                    //这里用倒序的形式，取16个
                    if (tSize > 16) {
                        tSize = 16;
                    }
                    for (int i = tSize - 1; i >= 0; i--) {
                        list.add(faceInfo.historyFace.get(i));
                    }
                }
            }
        } catch (Throwable e) {
            list = faceInfo.historyFace;
        }
        
        return list;
    }
    
    /**
     * Moves the item to the newest end of the history, doing nothing when it is already last or
     * faceInfo is not loaded. Removing before adding drops an earlier occurrence of the item.
     */
    public void setHistoryCategoryFace(FaceItem faceItem) {
        if (faceInfo == null) {
            return;
        }
        if (faceInfo.historyFace.size() > 0 && faceInfo.historyFace.get(faceInfo.historyFace.size() - 1) == faceItem) {
            return;
        }
        faceInfo.historyFace.remove(faceItem);
        faceInfo.historyFace.add(faceItem);
        
        try {
            // Keeps the newest 16: with 17 entries, indexes 1 to 16 are copied. Copying into a new
            // ArrayList detaches the result from the subList view of the old list.
            if (faceInfo.historyFace.size() > 16) {
                List<FaceItem> newList = new ArrayList<>(16);
                newList.addAll(faceInfo.historyFace.subList(faceInfo.historyFace.size() - 16, faceInfo.historyFace.size()));
                faceInfo.historyFace = newList;
            }
        } catch (Throwable e) {
    
            TBSUtil.errorLog("setHistoryCategoryFace", e);
        }
    }
    
    private List<FaceItem> defaultCategoryList;
    
    /**
     * Built once and cached for all later calls. Each enum face reuses the FaceItem in
     * faceInfo.faces with the same code when there is one, and otherwise gets a fresh item, so a
     * call made before faceInfo loads keeps enum-only items for good.
     */
    public List<FaceItem> getDefaultCategoryFace() {
        if (defaultCategoryList != null) {
            return defaultCategoryList;
        }
        
        defaultCategoryList = new ArrayList<>();
        for (IdleFishFace face : IdleFishFace.values()) {
            FaceItem faceItem = null;
            if (faceInfo != null) {
                faceItem = faceInfo.faces.get(face.code);
            }
            if (faceItem == null) {
                faceItem = new FaceItem();
                faceItem.face = face;
                faceItem.iconName = face.name;
            }
            defaultCategoryList.add(faceItem);
        }
        
        return defaultCategoryList;
    }
    
    /**
     * Returns at once; the load runs on the default-priority global queue, and any error it throws
     * is dropped.
     */
    public void initExpInfo() {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
            @Override
            public void run() {
                try {
                    loadExpInfo();
                } catch (Throwable e) {
                
                }
            }
        });
    }
    
    // 获取根据url获取表情地址
    private String getFaceLocalPathByUrl(String url) {
        // The directory is resolved on first use as the app's file path plus ".face" and a
        // separator. Each file name is the MD5 of the url plus ".png", so one url always maps to
        // one file.
        if (filePath == null) {
            filePath = Constants.getFilePath(ApplicationUtil.getTaoBaoApplication()) + ".face" + File.separator;
        }
        String fileName = MD5Util.getMD5(url).concat(".png");
        return filePath.concat(fileName);
    }
    
    // 图片下载到本地后再拼接file://
    public String getFacePathByUrl(String url) {
        String fileName = faceUrl.get(url);
        if (fileName != null) {
            return fileName;
        }
        fileName = getFaceLocalPathByUrl(url);
        
        File file = new File(fileName);
        if (file.exists()) {
            fileName = "file://".concat(fileName);
            faceUrl.put(url, fileName);
            return fileName;
        }
        return url;
    }
    
    
    /**
     * Does nothing without a category or a loaded faceInfo, and expects updateFaceItem to have
     * stored the category's list in faceItems first. Each item gets its MD5-based localPath before
     * faceInfo is saved, so the cached copy already points at the files the batch download will
     * write.
     */
    private void downLoadFace(FaceCategory category, final BatchDownload.BatchDownloadListener batchDownloadListener) {
        if (category != null && faceInfo != null) {
            List<FaceItem> faceItemList = faceInfo.faceItems.get(category.categoryId);
            List<BatchDownload.BatchInfo> batchInfoList = new ArrayList<>();
            BatchDownload.BatchInfo batchInfo;
            for (FaceItem faceItem : faceItemList) {
                faceItem.localPath = getFaceLocalPathByUrl(faceItem.iconShowUrl);
                batchInfo = new BatchDownload.BatchInfo();
                batchInfo.url = faceItem.iconShowUrl;
                batchInfo.saveFilePath = faceItem.localPath;
                batchInfoList.add(batchInfo);
            }
            
            DataUtil.saveData(ApplicationUtil.getCacheDir(), FACEINFO, faceInfo);
            
            BatchDownload batchDownload = new BatchDownload(batchInfoList);
            batchDownload.setBatchDownloadListener(batchDownloadListener);
            batchDownload.execute();
        }
    }
    
    /**
     * 86400000 ms is 24 hours: a faceInfo stamped within the last day skips the whole refresh.
     */
    private void loadExpInfo() {
        //判断距离上次的时间间隔，超过一天才更新
        if (faceInfo != null && faceInfo.times != null &&
                (System.currentTimeMillis() - faceInfo.times) < 86400000L) {
            return;
        }
        
        // The disk cache is read only when nothing is in memory, and a cached object of another
        // type is ignored.
        if (faceInfo == null) {
            Object tFaceInfoObj = DataUtil.readData(ApplicationUtil.getCacheDir(), FACEINFO);
            if (tFaceInfoObj instanceof FaceInfo) {
                faceInfo = (FaceInfo) tFaceInfoObj;
            }
        }
        
        // With no cache either, the faces map is filled from the enum.
        if (faceInfo == null) {
            faceInfo = new FaceInfo();
            builtInFace(faceInfo);
        }
        // The stamp is set before the request, so a failed category fetch still blocks another try
        // for a day.
        faceInfo.times = System.currentTimeMillis();
        
        iExpService.faceCategories(null, new CallBack<IExpService.ExpCategoryResponse>(null) {
            @Override
            public void callBack(IExpService.ExpCategoryResponse response) {
                // An incomplete response leaves the old categories in place; a complete one
                // replaces them entirely.
                if (response == null || response.data == null || response.data.items == null || faceInfo == null) {
                    return;
                }
                faceInfo.categories.clear();
                faceInfo.categories.addAll(response.data.items);
            }
        });
    }
    
    /**
     * Maps each enum face code to a new FaceItem carrying that face and its name.
     */
    private void builtInFace(FaceInfo faceInfo) {
        FaceItem faceItem;
        for (IdleFishFace face : IdleFishFace.values()) {
            faceItem = new FaceItem();
            faceItem.face = face;
            faceItem.iconName = face.name;
            faceInfo.faces.put(face.code, faceItem);
        }
    }
    
    //获取点击表情对应的表情列表
    public void updateFaceItem(final FaceCategory faceCategory, final BatchDownload.BatchDownloadListener downLoadListener) {
        // A null category returns without calling the listener. Otherwise the fetched list is
        // stored under the category id and its icons are downloaded. An incomplete response calls
        // onFailed with the response message, or with a fixed text when the response is null, and
        // an exception while storing or downloading calls onFailed with the fixed text.
        if (faceCategory == null) {
            return;
        }
        iExpService.getFaceByCategoryId(faceCategory.categoryId, new CallBack<IExpService.ExpResponse>(null) {
            @Override
            public void callBack(IExpService.ExpResponse response) {
                if (response == null || response.data == null || response.data.items == null || faceInfo == null) {
                    if (downLoadListener != null) {
                        downLoadListener.onFailed(response != null ? response.getMsg() : "下载表情失败");
                    }
                    return;
                }
                try {
                    //保存列表
                    faceInfo.faceItems.put(faceCategory.categoryId, response.data.items);
                    downLoadFace(faceCategory, downLoadListener);
                } catch (Throwable e) {
                    if (downLoadListener != null) {
                        downLoadListener.onFailed("下载表情失败");
                    }
                }
                
            }
        });
    }
    
    /**
     * Hands the current faceInfo, history included, to WriteCacheData under the same FACEINFO key
     * that loadExpInfo reads.
     */
    public void saveFaceInfo() {
        if (faceInfo != null) {
            WriteCacheData.instant().saveData(FACEINFO, faceInfo);
        }
    }
}
