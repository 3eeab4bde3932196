// Stand-in for the UT page tracker: remembers the current page and its properties in memory.
package com.ut.mini;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps page names, properties and URL or status per page object in weak maps, so an entry goes
 * away once its page object is collected. Only the current page name and the properties can be
 * read back.
 */
public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private final Map<Object, String> names = new WeakHashMap<Object, String>();
    private final Map<Object, Map<String, String>> properties = new WeakHashMap<Object, Map<String, String>>();
    private final Map<Object, Object> extras = new WeakHashMap<Object, Object>();
    private String currentPageName;
    private boolean autoPageTrack = true;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getCurrentPageName() {
        return currentPageName;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrack = false;
    }

    synchronized void pageAppear(Object page, String pageName) {
        if (page != null) {
            names.put(page, pageName);
        }
        currentPageName = pageName;
    }

    synchronized void pageDisAppear(Object page) {
        if (page != null && names.containsKey(page)) {
            names.remove(page);
        }
    }

    synchronized void skipPage(Object page) {
        if (page != null) {
            names.remove(page);
        }
    }

    synchronized void updatePageProperties(Object page, Map<String, String> props) {
        if (page == null || props == null) {
            return;
        }
        Map<String, String> m = properties.get(page);
        if (m == null) {
            m = new HashMap<String, String>();
            properties.put(page, m);
        }
        m.putAll(props);
    }

    public synchronized Map<String, String> getPageProperties(Object page) {
        Map<String, String> m = properties.get(page);
        return m == null ? new HashMap<String, String>() : new HashMap<String, String>(m);
    }

    synchronized void updatePageUrl(Object page, Uri url) {
        if (page != null) {
            extras.put(page, url);
        }
    }

    synchronized void updatePageStatus(Object page, UTPageStatus status) {
        if (page != null) {
            extras.put(page, status);
        }
    }
}
