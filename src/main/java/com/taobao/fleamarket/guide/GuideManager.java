package com.taobao.fleamarket.guide;

import com.orhanobut.hawk.Hawk;

/**
 * One-time guide flags of the personal centre, kept like GuideDo's: 0 until marked, then 1.
 */
public class GuideManager {
    private static final String FAVOURITE_READ = "guideFavouriteRead";
    private static GuideManager instance;

    private GuideManager() {
        // GuideDo sets up the storage the flags live in
        GuideDo.getInstance();
    }

    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    public int getFavouriteReadState() {
        return Hawk.get(FAVOURITE_READ, 0);
    }

    public void markFavouriteRead() {
        Hawk.put(FAVOURITE_READ, 1);
    }
}
