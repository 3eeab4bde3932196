/*
 * Adapts a PageList of messages to an Android BaseAdapter for subclasses that draw the rows: count
 * and items come from the list, and row ids are just positions.
 */
package com.jaltefen.message;

import android.widget.BaseAdapter;

import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.PageList;

import org.jetbrains.annotations.NotNull;

public abstract class TbwMessageContentListAdapter extends BaseAdapter {
    private PageList<MessageContent> mPageList;

    private TbwMessageContentListAdapter() {
    }

    public TbwMessageContentListAdapter(@NotNull PageList<MessageContent> mPageList) {
        this.mPageList = mPageList;
    }

    @Override
    public int getCount() {
        return mPageList.getCount();
    }

    @Override
    public MessageContent getItem(int position) {
        return mPageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the backing list and asks attached views to redraw.
     */
    public void setList(PageList<MessageContent> list){
        this.mPageList = list;
        notifyDataSetChanged();
    }


}
