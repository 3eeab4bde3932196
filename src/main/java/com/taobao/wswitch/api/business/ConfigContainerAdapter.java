/*
 * Singleton Observable that wraps a config center service looked up lazily from the application
 * context, forwarding group initialization and config reads to it. The lookup runs on a one-thread
 * executor. Until the service arrives, initialize queues group names and getConfig returns the
 * caller's default. A later initialize call sends the queued names along with its own groups.
 * setAppContext must be called first, because the lookup and receiver registration both read the
 * static context. Per-group broadcast receivers registered here schedule notifyObservers on the
 * same executor when their group's update action arrives.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.android.service.Services;
import com.taobao.wswitch.api.util.ActionFilter;
import com.taobao.wswitch.api.util.Logger;
import com.taobao.wswitch.api.service.IConfigCenterService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

/**
 * 业务层适配服务，有业务层初始化和决定是否适配
 */
public class ConfigContainerAdapter extends Observable {

    /**
     * Group names requested before the service exists, capped at 1000; once full, offer drops
     * further names without error.
     */
    private final static BlockingQueue<String> pendingGroupNames = new LinkedBlockingQueue<String>(
            1000);
    /**
     * Holds the key configCenterService while a lookup is pending or has succeeded, so putIfAbsent
     * lets only one caller schedule a lookup.
     */
    private static final ConcurrentHashMap<String, Object> initFlags =
            new ConcurrentHashMap<String, Object>(1);
    /**
     * volatile so the value written on the executor thread is seen by callers on other threads.
     */
    private static volatile IConfigCenterService configCenterService = null;
    private static Context appContext = null;
    private String name = null;
    /**
     * 将配置from缓存改变通知到各个业务层
     */
    ExecutorService initExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // The pool has a single thread, so service lookups and observer notifications run one
            // at a time in submission order.
            return new Thread(r, "CONFIG_CONTAINER-ADAPTER"
                    + "-INIT-SERVICE-" + System.currentTimeMillis());
        }
    });

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation happen once.
         */
        private static ConfigContainerAdapter instance = new ConfigContainerAdapter();
    }

    public static ConfigContainerAdapter getInstance() {
        return SingletonHolder.instance;
    }

    private ConfigContainerAdapter() {

    }

    /** The application context that the service lookup and the update receivers use. */
    public static void setAppContext(Context context) {
        appContext = context;
    }


    /** The broadcast action announcing an update of the group's config. */
    public static final String UPDATE_ACTION_PREFIX = "com.taobao.wswitch.CONFIG_UPDATED.";

    /** The update action of the group, or null for a null group name. */
    public String getUpdateAction(String groupName) {
        // For example, a group named ui yields the prefix followed by ui.
        return groupName == null ? null : UPDATE_ACTION_PREFIX + groupName;
    }

    /** Listens for the update action of each group, telling the observers when one comes. */
    public void registerUpdateReceivers(String[] groupNames) {
        if (appContext == null || groupNames == null) {
            return;
        }
        for (String groupName : groupNames) {
            if (groupName != null) {
                // One receiver per group, each matching only its own action; a group name listed
                // twice registers two receivers, so observers are notified twice per broadcast.
                ConfigContainertDefaultReceiver receiver = new ConfigContainertDefaultReceiver();
                receiver.adapter = this;
                receiver.actionName = getUpdateAction(groupName);
                appContext.registerReceiver(receiver, new android.content.IntentFilter(receiver.actionName));
            }
        }
    }

    private void initService(Context context) {
        if (context == null) {
            Logger.warn("ConfigContainerAdapter", "[initService]context is null."
                    + "initService error");
            return;
        }

        if (configCenterService == null) {
            // Only the caller whose putIfAbsent returns null schedules the lookup; the others
            // return at once and rely on the pending one.
            Object putResultObject = initFlags.putIfAbsent("configCenterService", new Object());
            if (putResultObject == null) {
                initExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reads the static appContext, not the context argument; the two are
                            // the same when called through initServiceWithAppContext.
                            configCenterService = Services.get(appContext,
                                    IConfigCenterService.class);
                        } catch (Throwable e) {
                            Logger.error("ConfigContainerAdapter",
                                    "[initService]ConfigContainerAdapter init service failed"
                                            + e.getMessage());
                        } finally {
                            // Removing the flag on failure lets a later initialize or getConfig
                            // call start the lookup again.
                            if (configCenterService == null) {
                                initFlags.remove("configCenterService");
                            }
                        }
                    }
                });
            }
        }
    }

    private void initServiceWithAppContext() {
        initService(appContext);
    }

    // 通知更新
    private void notifyChanged() {
        // setChanged is needed, or Observable.notifyObservers does nothing; observers receive a
        // null argument.
        this.setChanged();
        this.notifyObservers();
    }

    public void initialize(String[] groupNames) {
        try {
            if (groupNames == null || groupNames.length == 0) {
                return;
            }

            Logger.debug("ConfigContainerAdapter", "[initialize]ConfigContainerAdapter init entry");
            // Without the service, names are parked and a lookup is started; this call itself
            // initializes no group.
            if (configCenterService == null) {
                for (String groupName : groupNames) {
                    if (groupName != null) {
                        pendingGroupNames.offer(groupName);
                    }
                }
                initServiceWithAppContext();
                Logger.warn("ConfigContainerAdapter",
                        "[initialize]ConfigContainerAdapter init fail! service is null!");
            } else {
                long start = System.currentTimeMillis();
                Logger.warn("ConfigContainerAdapter",
                        "[initialize]ConfigContainerAdapter init start:" + start);
                // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
                // cannot take the pending names.
                List<String> tempGroupNames = new ArrayList<String>(Arrays.asList(groupNames));
                if (!pendingGroupNames.isEmpty()) {
                    // Drains at most 1000 names, the queue's capacity. For example, groups {a}
                    // with b and c pending sends {a, b, c}; duplicates are passed on as they are.
                    for (int i = 0; i < 1000; i++) {
                        String tempGroupName = pendingGroupNames.poll();
                        if (tempGroupName == null) {
                            break;
                        }
                        tempGroupNames.add(tempGroupName);
                    }
                }
                configCenterService.initialize(tempGroupNames.toArray(new String[tempGroupNames.size()]));
                long end = System.currentTimeMillis();
                Logger.warn("ConfigContainerAdapter",
                        "[initialize]ConfigContainerAdapter init stop:" + end + ", cost(ms)="
                                + (end - start));
            }
        } catch (Throwable e) {
            // Throwable is caught so that no failure reaches the caller.
            Logger.error("ConfigContainerAdapter",
                    "[initialize]configCenterService init exception,groupNames:" + groupNames
                            + ",detail:" + e.getMessage());
        }
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        // While the service is missing, this call only triggers the lookup and returns
        // defaultValue unchanged.
        if (configCenterService == null) {
            initServiceWithAppContext();
        } else {
            try {
                // If the service throws, defaultValue keeps the caller's value.
                defaultValue = configCenterService.getConfig(groupName, key, defaultValue);
            } catch (Exception e) {
                Logger.error("ConfigContainerAdapter",
                        "[getConfig]configCenterService getConfig exception,groupName:" + groupName
                                + ",key:" + key + ",detail:" + e.getMessage());
            }
        }

        return defaultValue;
    }

    private class ConfigContainertDefaultReceiver extends BroadcastReceiver {

        ConfigContainerAdapter adapter;
        private String actionName;

        @Override
        public void onReceive(Context context, final Intent intent) {
            Logger.debug("ConfigContainerAdapter",
                    "ConfigContainerAdapter ConfigContainertDefaultReceiver onReceive");
            if (intent != null) {
                String action = intent.getAction();
                Logger.debug("ConfigContainerAdapter", "action : " + action);
                if (ActionFilter.isEmpty(action)) {
                    return;
                }

                // 注册过action
                if (action.equalsIgnoreCase(actionName)) {
                    // The notification is moved onto the adapter's executor, off the onReceive
                    // thread, so observers run after any lookup already queued.
                    adapter.initExecutor.submit(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                ConfigContainerAdapter.getInstance().notifyChanged();
                            } catch (Throwable e) {
                                Logger.warn("ConfigContainerAdapter",
                                        "[ConfigContainertDefaultReceiver] notifyRegisteredObservers error."
                                                + "---" + e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }
}
