/*
 * Wires itself into the app through setup: it follows the resumed activity, listens for pop
 * broadcasts, and asks the face adapter to build and watch its configs. Config lists are read
 * again on a new thread and handed to the config manager. A received event is matched against the
 * manager's items on the receiving thread, and the chosen layer is added to the activity through a
 * post to the main thread. Show counts live in private shared preferences, one integer per uuid.
 * Until setup runs, no config is read and counts read as the default.
 */
package com.alibaba.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.alibaba.poplayer.impl.DefaultConfigManager;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.sando.SandO;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows web layers over the app's pages. An event (a local broadcast of {@link #ACTION_POP}
 * with an event uri and a param) shows, in the current activity, the layer whose config has that
 * uri, is in its time window, not black-listed, and valid for the config manager. The configs
 * are those whose uuids the adapter's config set or the pop infos name; each shown layer counts
 * against its uuid.
 */
public class PopLayer {
    public static final String ACTION_POP = "com.alibaba.poplayer.PopLayer.action.POP";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_PARAM = "param";
    private static final String PREFS = "poplayer_pop_counts";

    /**
     * Set by every constructor, so it points to the most recently built instance.
     */
    private static PopLayer sReference;

    /** One event: its uri and the param it carries. */
    public static class Event {
        public final String uri;
        public final String param;

        public Event(String uri, String param) {
            this.uri = uri;
            this.param = param;
        }
    }

    protected final IFaceAdapter mFaceAdapter;
    private final AConfigManager<?> mConfigManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor, because setPopInfos writes it from callers while the config
     * thread copies it. The linked set keeps insertion order and drops duplicates.
     */
    private final Set<String> mPopInfos = new LinkedHashSet<String>();
    private Application mApplication;
    /**
     * Weak, so a finished activity can be collected; pop treats a cleared reference as no
     * activity.
     */
    private WeakReference<Activity> mCurrentActivity;

    public PopLayer(IFaceAdapter faceAdapter) {
        this(faceAdapter, new DefaultConfigManager());
    }

    public PopLayer(IFaceAdapter faceAdapter, AConfigManager<?> configManager) {
        mFaceAdapter = faceAdapter;
        mConfigManager = configManager;
        sReference = this;
    }

    public static PopLayer getReference() {
        return sReference;
    }

    public void setup(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume updates this, and pause does not clear it, so it names the last
                // resumed activity.
                mCurrentActivity = new WeakReference<Activity>(activity);
                SandO.INSTANCE.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                SandO.INSTANCE.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras give a null uri, which pop ignores.
                pop(new Event(intent.getStringExtra(EXTRA_EVENT), intent.getStringExtra(EXTRA_PARAM)));
            }
        }, new IntentFilter(ACTION_POP));
        // The adapter is initialised only after both listeners are in place, and the first config
        // read comes last.
        mFaceAdapter.initializeConfigContainer(application, this);
        mFaceAdapter.addConfigObserver(application, this);
        mFaceAdapter.registerNavPreprocessor(application, this);
        updateCacheConfigAsync();
    }

    /** Reads the configs again, off the main thread. */
    public void updateCacheConfigAsync() {
        if (mApplication == null) {
            return;
        }
        // Each call starts its own thread. updateCacheConfig is synchronized, so overlapping reads
        // run one after another and the last one to finish sets the items.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateCacheConfig();
                } catch (Throwable t) {
                    PopLayerLog.dealException("PopLayer.updateCacheConfig.fail", t);
                }
            }
        }, "PopLayer-config").start();
    }

    private synchronized void updateCacheConfig() {
        // Takes the configured uuids, adds the pop infos and removes the black list. A set of "a,
        // b,,c", pop infos {d, a} and a black list of "b" leave a, c, d in that order.
        Set<String> uuids = new LinkedHashSet<String>(split(mFaceAdapter.getConfigSet(mApplication, this)));
        synchronized (mPopInfos) {
            uuids.addAll(mPopInfos);
        }
        uuids.removeAll(split(mFaceAdapter.getConfigBuildBlackList(mApplication, this)));
        List<String> jsons = new ArrayList<String>();
        for (String uuid : uuids) {
            String json = mFaceAdapter.getConfigItemByUuid(mApplication, this, uuid);
            // A uuid with no JSON, or an empty one, is skipped.
            if (json != null && json.length() > 0) {
                jsons.add(json);
            }
        }
        // The whole list is replaced, so a uuid that is no longer named stops matching events.
        mConfigManager.updateConfigItems(jsons);
        PopLayerLog.Logi("PopLayer.updateCacheConfig.items{%s}", jsons.size());
    }

    /** The uuids of layers the server names for this user, shown like configured ones. */
    public void setPopInfos(List<?> popInfos) {
        synchronized (mPopInfos) {
            mPopInfos.clear();
            if (popInfos != null) {
                for (Object info : popInfos) {
                    if (info != null) {
                        mPopInfos.add(String.valueOf(info));
                    }
                }
            }
        }
        // New pop infos take effect only after this reload finishes.
        updateCacheConfigAsync();
    }

    /**
     * Splits on commas, trims each part and drops blank ones; null gives an empty list.
     */
    private static List<String> split(String list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (String part : Arrays.asList(list.split(","))) {
                if (part.trim().length() > 0) {
                    result.add(part.trim());
                }
            }
        }
        return result;
    }

    private void pop(final Event event) {
        final Activity activity = Utils.getObjectFromWeak(mCurrentActivity);
        // An event shows nothing if it comes before the first resume, if its activity has been
        // collected, or if it has no uri.
        if (activity == null || event.uri == null) {
            return;
        }
        final IConfigItem item = mConfigManager.findConfigItem(event, activity, this,
                mFaceAdapter.getCurrentTimeStamp(activity, this));
        if (item == null) {
            PopLayerLog.Logi("PopLayer.pop.noConfig{%s}", event.uri);
            return;
        }
        // Views must be added on the main thread, so the show is posted there.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                show(activity, item, event);
            }
        });
    }

    private void show(Activity activity, IConfigItem item, Event event) {
        // Order matters here. The web view and the modal flag are set and the config manager
        // customises the container before it is added. Then the count is raised and onPopped runs
        // with the container already attached.
        PenetrateWebViewContainer container = new PenetrateWebViewContainer(activity);
        container.setWebView(mFaceAdapter.buildWebView(activity, this, item));
        // Any positive threshold makes the layer modal; zero or a negative value leaves it
        // non-modal.
        container.setModal(item.getModalThreshold() > 0);
        mConfigManager.customize(activity, item, container);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The count goes up on each show, whatever the page does later.
        increasePopCountsOfUuid(item.getUuid());
        onPopped(activity, item, container, event);
    }

    /** Called when a layer was put over the activity; subclasses load its page. */
    protected void onPopped(Activity activity, IConfigItem configItem, PenetrateWebViewContainer wvContainer, Event event) {
        PopLayerLog.Logi("PopLayer.onPopped{%s}", configItem.getUuid());
    }

    /** The layer's url with the event's param added as the query parameter "param". */
    protected String reformatUrl(String url, String param) {
        if (url == null || param == null || param.length() == 0) {
            return url;
        }
        try {
            return url + (url.indexOf('?') >= 0 ? '&' : '?') + "param=" + URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected.
            return url;
        }
    }

    public int getPopCountsOfUuid(String uuid, int defaultCount) {
        // Before setup, or for a null uuid, the default is returned; a uuid that has never been
        // shown also reads as the default.
        if (mApplication == null || uuid == null) {
            return defaultCount;
        }
        return prefs().getInt(uuid, defaultCount);
    }

    private void increasePopCountsOfUuid(String uuid) {
        if (mApplication != null && uuid != null) {
            SharedPreferences prefs = prefs();
            // apply updates the in-memory value at once and writes to disk in the background, so a
            // count read right after a show already includes it.
            prefs.edit().putInt(uuid, prefs.getInt(uuid, 0) + 1).apply();
        }
    }

    private SharedPreferences prefs() {
        // Every call opens the same private file by name; Android caches the SharedPreferences
        // object for each name.
        return mApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
