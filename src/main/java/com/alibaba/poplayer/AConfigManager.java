package com.alibaba.poplayer;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the config items of the layers and picks the one an event shows: its uri is the event's,
 * it is in its time window (unless it ignores time) and the subclass finds it valid.
 */
public abstract class AConfigManager<T extends IConfigItem> {
    private final Class<T> itemClass;
    private volatile List<T> items = new ArrayList<T>();

    protected AConfigManager(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    protected abstract void onCustomizePopLayerByConfig(Activity activity, IConfigItem configItem, PenetrateWebViewContainer wvContainer);

    protected abstract boolean isValidConfigItem(PopLayer.Event event, T configItem, Activity currentActivity, PopLayer popLayer);

    /** Replaces the items by those of the JSON texts; a text that doesn't parse is skipped. */
    void updateConfigItems(Collection<String> jsons) {
        List<T> parsed = new ArrayList<T>();
        for (String json : jsons) {
            try {
                T item = JSON.parseObject(json, itemClass);
                if (item != null) {
                    item.setJsonString(json);
                    parsed.add(item);
                }
            } catch (Exception e) {
                PopLayerLog.dealException("AConfigManager.parse.fail", e);
            }
        }
        items = parsed;
    }

    /** The first item that the event may show now in the activity, or null. */
    T findConfigItem(PopLayer.Event event, Activity activity, PopLayer popLayer, long now) {
        for (T item : items) {
            if (item.getUri() == null || !item.getUri().equals(event.uri)) {
                continue;
            }
            try {
                if (!item.ignoreTime() && (now < item.getStartTimeStamp() || now > item.getEndTimeStamp())) {
                    continue;
                }
            } catch (RuntimeException e) {
                continue;
            }
            if (isValidConfigItem(event, item, activity, popLayer)) {
                return item;
            }
        }
        return null;
    }

    void customize(Activity activity, IConfigItem item, PenetrateWebViewContainer container) {
        onCustomizePopLayerByConfig(activity, item, container);
    }
}
