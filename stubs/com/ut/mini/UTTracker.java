// Stand-in for the UT analytics tracker: page events and hits are kept in memory (and logged),
// nothing is uploaded.
package com.ut.mini;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies each hit into an in-memory list and logs it. pageAppear also sets the current page in
 * UTPageHitHelper and merges in any properties queued by updateNextPageProperties, then clears
 * them, so they reach only the next page hit.
 */
public class UTTracker {
    private static final String TAG = "UTTracker";
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
    private final Map<String, String> nextPageProperties = new HashMap<String, String>();

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        sent.add(new HashMap<String, String>(hit));
        Log.d(TAG, "send " + hit);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSent() {
        return new ArrayList<Map<String, String>>(sent);
    }

    public void pageAppear(Object page) {
        pageAppear(page, page == null ? null : page.getClass().getSimpleName());
    }

    public void pageAppear(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName);
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("page", pageName);
        hit.put("event", "pageAppear");
        synchronized (this) {
            hit.putAll(nextPageProperties);
            nextPageProperties.clear();
        }
        send(hit);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    public void pageDisAppear(Object page) {
        UTPageHitHelper.getInstance().pageDisAppear(page);
    }

    public void skipPage(Object page) {
        UTPageHitHelper.getInstance().skipPage(page);
    }

    public void updatePageName(Object page, String pageName) {
        UTPageHitHelper.getInstance().pageAppear(page, pageName);
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
        UTPageHitHelper.getInstance().updatePageProperties(page, properties);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            nextPageProperties.putAll(properties);
        }
    }

    public void updatePageUrl(Object page, Uri url) {
        UTPageHitHelper.getInstance().updatePageUrl(page, url);
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
        UTPageHitHelper.getInstance().updatePageStatus(page, status);
    }
}
