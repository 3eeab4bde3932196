/*
 * Holds chat messages in one list and hands each to a BaseChatView whose layout comes from the
 * message's ChatViewType. setData replaces the contents, addLast appends, and addFirst puts new
 * messages in front while capping how many stored ones are kept. Each of these edits is
 * synchronized and calls notifyDataSetChanged. getView writes the row position into the bean and
 * passes the shared listener to every view it binds.
 */
package com.taobao.fleamarket.ponds.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ponds.chat.view.BaseChatView;
import com.taobao.fleamarket.ponds.chat.view.ChatViewType;
import com.taobao.fleamarket.ponds.chat.view.OnChatViewListener;

import java.util.ArrayList;
import java.util.List;

public class PondsChatAdapter extends BaseAdapter {
    private List<PondsChatBean> mList;
    private OnChatViewListener onChatViewListener;

    public PondsChatAdapter() {
        mList = new ArrayList<>();
    }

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
        int viewType = getItemViewType(position);
        PondsChatBean data = mList.get(position);
        // Stores the row position in the bean on every bind.
        data.index = position;
        BaseChatView chatView = null;
        // A recycled view is reused only when it is a BaseChatView. Otherwise the layout named by
        // the type's rid is inflated.
        if(convertView!=null&&convertView instanceof BaseChatView){
            chatView = (BaseChatView) convertView;
        }else{
            chatView = (BaseChatView) LayoutInflater.from(parent.getContext()).inflate(data.getChatViewType().rid,null);
        }
        chatView.setOnChatViewListener(onChatViewListener);
        chatView.setData(data);
        return chatView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any failure, such as a position outside the list, returns the default type.
        try {
            return mList.get(position).getChatViewType().type;
        } catch (Exception e) {
        }
        return ChatViewType.CHAT_TYPE_DEFAULT.type;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per ChatViewType constant, so each type value must be below this
        // count.
        return ChatViewType.values().length;
    }

    synchronized public void setData(List<PondsChatBean> list) {
        if (list != null) {
            // A null list leaves the contents unchanged.
            mList.clear();
            addLast(list);
        }
    }

    synchronized public void addLast(List<PondsChatBean> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    synchronized public void addFirst(List<PondsChatBean> list) {
        if (list != null) {
            // With 80 or more stored messages, only the first 20 are kept after the new ones. For
            // example, 10 new plus 100 stored leaves 30. With fewer than 80, all stored messages
            // follow the new ones. The passed list is extended, then copied in.
            if (mList.size() >= 80) {
                for (int i = 0; i < 20; i++) {
                    try {
                        list.add(mList.get(i));
                    } catch (Exception e) {
                        break;
                    }
                }
            }else{
                list.addAll(mList);
            }
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    synchronized public void addLast(PondsChatBean pondsChatBean) {
        if (pondsChatBean != null) {
            mList.add(pondsChatBean);
            notifyDataSetChanged();
        }
    }

    public void setOnChatViewListener(OnChatViewListener onChatViewListener) {
        this.onChatViewListener = onChatViewListener;
    }

    public List<PondsChatBean> getList() {
        return mList;
    }
}
