/*
 * Keeps one shared table from drawable resource names to remote image URLs, plus a pool of
 * replaceable images that read from it. updateRemoteIcon fetches the home logo and tab icon URLs
 * with an MTOP request. On response, fillRemoteIconPool writes them into the table and
 * notifyIconChanged then asks every pooled image to reload. Images are refreshed only if they were
 * added to the pool, and getRemoteIconUrl returns null until a response has filled the table.
 */
package com.taobao.fleamarket.menu;

import android.content.Context;
import android.os.Handler;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.imageview.FishReplaceableImage;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * remote icon (home, tabbar) pool
 */
public class RemoteIconManager {

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile RemoteIconManager singleton;

    /**
     * Keys are the full resource names from getResourceName (package:type/entry form), so lookups
     * must use the same form; values may be null when the response left a field empty.
     */
    private HashMap<String, String> iconResourceAndUrl = new HashMap<>();
    /**
     * Images reloaded after new URLs arrive; callers add and remove entries, and nothing here
     * synchronizes access.
     */
    private List<FishReplaceableImage> iconPool = new ArrayList<>();

    public static RemoteIconManager getInstance() {
        if (singleton == null) {
            synchronized (RemoteIconManager.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (singleton == null) {
                    singleton = new RemoteIconManager();
                }
            }
        }
        return singleton;
    }

    private RemoteIconManager() {
    }

    public void updateRemoteIcon() {
        JustEasy.getMtop()
                .apiAndVersionIs(Api.com_taobao_idle_home_tabbar_icon.api, Api.com_taobao_idle_home_tabbar_icon.version)
                .returnClassIs(RemoteIconList.class)
                .execute(new MTopCallback<RemoteIconResponse>(new RemoteIconResponse(), null) {
                    @Override
                    public void process(RemoteIconResponse mResponseParameter, Object data) {
                        // data is cast to the class given to returnClassIs; the table is filled
                        // before notifying so that reloading images already find the new URLs.
                        fillRemoteIconPool((RemoteIconList)data);
                        notifyIconChanged();
                    }
                });
    }

    private void fillRemoteIconPool(RemoteIconList remoteIconList) {
        if (remoteIconList != null) {
            // If no application context is available, the table is left unchanged.
            Context applicationContext = ApplicationUtil.getTaoBaoApplication().getApplicationContext();
            if (applicationContext == null) {
                return;
            }

            // navPic is stored even when null, replacing any earlier URL, while each tab pair
            // below is written only when that tab is present, so an absent tab keeps URLs from an
            // earlier response.
            iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.home_logo), remoteIconList.navPic);
            if (remoteIconList.tab1 != null) {
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_home), remoteIconList.tab1.defaultUrl);
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_home_selected), remoteIconList.tab1.highLightUrl);
            }
            if (remoteIconList.tab2 != null) {
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_city), remoteIconList.tab2.defaultUrl);
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_city_selected), remoteIconList.tab2.highLightUrl);
            }
            if (remoteIconList.tab3 != null) {
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_message), remoteIconList.tab3.defaultUrl);
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_message_selected), remoteIconList.tab3.highLightUrl);
            }
            if (remoteIconList.tab4 != null) {
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_person), remoteIconList.tab4.defaultUrl);
                iconResourceAndUrl.put(applicationContext.getResources().getResourceName(R.drawable.comui_tab_person_selected), remoteIconList.tab4.highLightUrl);
            }
        }
    }

    public String getRemoteIconUrl(String key) {
        // Returns null for an empty table or an empty key, and also, through get, for a key that
        // was never stored.
        if ((iconResourceAndUrl == null) || (iconResourceAndUrl.size() == 0) || (StringUtil.isEmpty(key))) {
            return null;
        } else {
            return iconResourceAndUrl.get(key);
        }
    }

    public void addReplaceableImage(FishReplaceableImage replaceableImage) {
        iconPool.add(replaceableImage);
    }

    public void removeReplaceableImage(FishReplaceableImage replaceableImage) {
        iconPool.remove(replaceableImage);
    }

    public void removeAll() {
        if (iconPool != null) {
            iconPool.clear();
        }
    }

    private void notifyIconChanged() {
        // new Handler() binds to the Looper of the thread running the callback; after 2000 ms the
        // pool is read as it is then, so images added during the delay are included.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if ((iconPool != null) && (iconPool.size() != 0)) {
                    for (FishReplaceableImage replaceableImage : iconPool) {
                        replaceableImage.loadImageOnUiThread();
                    }
                }
            }
        }, 2000);
    }

    /*
     * response parameter
     */
    class RemoteIconResponse extends ResponseParameter {

        public RemoteIconList data;

    }

}
