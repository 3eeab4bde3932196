/*
 * Ordered, de-duplicated list backing paged data, plus a hasNext flag. Every insertion goes
 * through add, which looks the item up in tMap by equals and hashCode. A new item is appended; a
 * duplicate is passed with the stored instance to ReflectionUtils.copyProperties, and the stored
 * instance keeps its position. Top methods rebuild the list from scratch, and last methods append.
 */
package com.jaltefen.message.bean.base;

import com.jaltefen.message.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PageList<T> implements Page<T> {
    private boolean hasNext;
    private List<T> pageList = new ArrayList<>();
    // 已加入条目的索引, 重复条目不再加入而是复制属性
    private Map<T, T> tMap = new HashMap<>();


    @Override
    public boolean hasNext() {
        return hasNext;
    }

    public void addItemListToTop(@NotNull List<T> data, boolean _hasNext) {
        if (data != null && data.size() > 0) {
            // Prepends by appending the current items to the caller's list, which is modified,
            // then rebuilding, so an existing item equal to a new one is merged into the new one's
            // slot.
            data.addAll(pageList);
            clear();
            addData(data);
        }
        hasNext = _hasNext;
    }

    public void addItemListToLast(@NotNull List<T> data, boolean _hasNext) {
        if (data != null && data.size() > 0) {
            addData(data);
        }
        hasNext = _hasNext;
    }

    public void addItemLast(@NotNull List<T> data, long total) {
        if (data != null && data.size() > 0) {
            addData(data);
            // hasNext compares the total with the merged count: a total of 45 with 40 items gives
            // true, and 40 gives false; empty or null data leaves hasNext untouched.
            if (total > pageList.size()) {
                hasNext = true;
            } else {
                hasNext = false;
            }
        }
    }

    public void addItemTop(@NotNull List<T> data, long total) {
        // A non-null empty list still clears everything; only null keeps the current contents.
        if (data != null) {
            clear();
            addData(data);
            if (total > pageList.size()) {
                hasNext = true;
            } else {
                hasNext = false;
            }
        }
    }

    public void addItemTop(@NotNull List<T> data, boolean _hasNext) {
        if (data != null) {
            clear();
            addData(data);
            hasNext = _hasNext;
        }
    }

    private void addData(List<T> data) {
        for (T t : data) {
            add(t);
        }
    }

    public void add(T t) {
        T old = tMap.get(t);
        if (old != null) {
            try {
                ReflectionUtils.copyProperties(t, old);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pageList.add(t);
            tMap.put(t, t);
        }
    }


    public int getCount() {
        return pageList.size();
    }

    @Override
    public T get(int i) {
        return i < pageList.size() ? pageList.get(i) : null;
    }

    private void clear() {
        pageList.clear();
        tMap.clear();
    }


}
