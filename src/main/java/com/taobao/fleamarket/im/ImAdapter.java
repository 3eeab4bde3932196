/*
 * Backs a chat message list with ImBean items, each shown through the layout its ImViewType names.
 * getView inflates or reuses a BaseImView, hands it the shared OnImListener and binds the bean.
 * getItemViewType uses the enum ordinal so recycled views only come back for the same message
 * kind. The mutators are synchronized and each ends in notifyDataSetChanged, so the list view
 * redraws after every change.
 */
package com.taobao.fleamarket.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.im.view.BaseImView;

import java.util.ArrayList;
import java.util.List;

public class ImAdapter extends BaseAdapter {
    private OnImListener onImListener;
    private List<ImBean> mList = new ArrayList<>();

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImBean bean = mList.get(position);
        bean.index = position;
        BaseImView baseChatView;
        // A recycled view is reused only when it is a BaseImView; per-type recycling means it
        // already has the layout for this bean's kind.
        if (convertView == null || !(convertView instanceof BaseImView)) {
            baseChatView = (BaseImView) (LayoutInflater.from(parent.getContext()).inflate(bean.getImViewType().rid, null));
        } else {
            baseChatView = (BaseImView) convertView;
        }
        // The listener is set before binding, so the view can react to clicks as soon as it shows
        // the bean.
        baseChatView.setOnChatViewListener(onImListener);
        baseChatView.setData(bean);
        return baseChatView;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        try {
            // Ordinals are used instead of the type codes because codes such as 1, 2, 5 to 9 have
            // gaps, while ordinals run from 0 to one less than getViewTypeCount. Any exception,
            // such as a position past the end, falls back to view type 0.
            viewType = mList.get(position).getImViewType().ordinal();
        } catch (Exception e) {
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return ImViewType.values().length;
    }

    /**
     * A null list leaves the current items in place; otherwise it goes through addLast so only one
     * change notice is sent.
     */
    public synchronized void setData(List<ImBean> data) {
        if (data != null) {
            mList.clear();
            addLast(data);
        }
    }

    public synchronized void addLast(List<ImBean> data) {
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Older items are placed in front by appending the current items onto the caller's list, which
     * is then copied in, so the passed list is changed too. With 100 items held and 10 passed in,
     * the result is 30 items: the 10 new ones, then old items 0 to 19.
     */
    public synchronized void addFirst(List<ImBean> data) {
        if (data != null) {
            // once the list holds 80 or more items, only the first 20 existing ones are kept
            if (mList.size() >= 80) {
                for (int i = 0; i < 20; i++) {
                    try {
                        data.add(mList.get(i));
                    } catch (Exception e) {
                        break;
                    }
                }
            } else {
                data.addAll(mList);
            }
            mList.clear();
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public synchronized void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public synchronized void addLast(ImBean bean) {
        if (bean != null) {
            mList.add(bean);
            notifyDataSetChanged();
        }
    }

    public void setOnChatViewListener(OnImListener onImListener) {
        this.onImListener = onImListener;
    }

    /**
     * Returns the live backing list, so changes made through it skip the lock and the change
     * notice.
     */
    public List<ImBean> getList() {
        return mList;
    }

    /**
     * Returns null when there are no items.
     */
    public ImBean getLastImBean() {
        if (mList != null && mList.size() > 0) {
            return mList.get(mList.size() - 1);
        }
        return null;
    }
}
