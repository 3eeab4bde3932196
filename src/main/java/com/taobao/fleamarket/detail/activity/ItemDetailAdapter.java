package com.taobao.fleamarket.detail.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.fleamarket.detail.bean.Comment;
import com.taobao.fleamarket.detail.bean.ItemDetailBean;
import com.taobao.fleamarket.detail.bean.ItemDetailDO;
import com.taobao.fleamarket.detail.bean.ItemViewType;
import com.taobao.fleamarket.detail.view.BaseItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows three sections in a fixed order: item rows, then comments, then trailing rows. With 3
 * items, 2 comments and 1 trailing row, positions 0–2 are items, 3–4 comments and 5 the trailing
 * row.
 */
public class ItemDetailAdapter extends BaseAdapter {
    private List<ItemDetailBean> mItemList = new ArrayList<ItemDetailBean>();
    private List<Comment> mCommentList = new ArrayList<Comment>();
    private List<ItemDetailBean> mLastList = new ArrayList<ItemDetailBean>();
    private IVideoItemNetChangeListener videoItemNetChangeListener;
    private ItemDetailDO itemDetailDO;
    private String videoPlayUrl;

    public interface IVideoItemNetChangeListener {
        public void netChange();
    }

    @Override
    public int getCount() {
        return mItemList.size() + mCommentList.size() + mLastList.size();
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
        ItemDetailBean itemDetailBean = null;
        // This is the index within the comment section. It is only meaningful once position is
        // past the item rows.
        int relativeItemPos = position - mItemList.size();
        if (position < mItemList.size()) {
            itemDetailBean = mItemList.get(position);
        } else if (relativeItemPos >= 0 && relativeItemPos < mCommentList.size()) {
            // Each call wraps the comment in a new bean and writes its section index onto the
            // Comment itself.
            itemDetailBean = new ItemDetailBean();
            itemDetailBean.viewType = ItemViewType.COMMENT;
            Comment ct = mCommentList.get(relativeItemPos);
            ct.index = relativeItemPos;
            ct.currTotalShowCount = mCommentList.size();
            ct.hasRecommend = !mLastList.isEmpty();
            itemDetailBean.itemBean = ct;
        }else {
            itemDetailBean = mLastList.get(position - mItemList.size() - mCommentList.size());
        }
        BaseItemView view = null;
        // A recycled view is reused only when its layout id matches the row's. Otherwise a fresh
        // view is inflated.
        if (convertView != null && convertView instanceof BaseItemView) {
            view = (BaseItemView) convertView;
            if (view.itemViewType == null || view.itemViewType.rid!= itemDetailBean.viewType.rid) {
                convertView = null;
            }
        }
        if(convertView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Every row layout must have a BaseItemView root. If it does not, view stays null and
            // getView returns null.
            View v = layoutInflater.inflate(itemDetailBean.viewType.rid,null);
            if(v != null && v instanceof  BaseItemView){
                view = (BaseItemView)v;
                view.itemViewType = itemDetailBean.viewType;
            }
        }
        if (view != null) {
            view.setItemDetailAdapter(this);
            view.setData(itemDetailBean);
        }
        return view;
    }

    /**
     * Any lookup failure falls back to type 0. Ordinals stay below getViewTypeCount, which counts
     * every ItemViewType value.
     */
    @Override
    public int getItemViewType(int position) {
        int ret = 0;
        try{
            if (position < mItemList.size()) {
                ret = mItemList.get(position).viewType.ordinal();
            } else if (position - mItemList.size() < mCommentList.size()) {
                ret = ItemViewType.COMMENT.ordinal();
            } else {
                ret = mLastList.get(position - mItemList.size() - mCommentList.size()).viewType.ordinal();
            }
        } catch (Throwable t){
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        return ItemViewType.values().length;
    }

    /**
     * A null list leaves the section unchanged, while an empty list clears it. The same rule
     * applies to the other two setters.
     */
    public synchronized void setItemData(List<ItemDetailBean> itemList) {
        if (itemList != null) {
            mItemList.clear();
            mItemList.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    public synchronized void setCommentData(List<Comment> commentList) {
        if (commentList != null) {
            mCommentList.clear();
            mCommentList.addAll(commentList);
            notifyDataSetChanged();
        }
    }

    public synchronized void setLastList(List<ItemDetailBean> list){
        if(list != null) {
            mLastList.clear();
            mLastList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public ItemDetailDO getItemDetailDO() {
        return itemDetailDO;
    }

    /**
     * This returns the adapter's own list. Changing it skips notifyDataSetChanged and the
     * synchronized setters.
     */
    public List<Comment> getCommentList() {
        return mCommentList;
    }

    public List<ItemDetailBean> getItemList() {
        return mItemList;
    }

    public void setItemDetailDO(ItemDetailDO itemDetailDO) {
        this.itemDetailDO = itemDetailDO;
    }

    public IVideoItemNetChangeListener getVideoItemNetChangeListener() {
        return videoItemNetChangeListener;
    }

    public void setVideoItemNetChangeListener(IVideoItemNetChangeListener videoItemNetChangeListener) {
        this.videoItemNetChangeListener = videoItemNetChangeListener;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }
}
