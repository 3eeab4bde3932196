/*
 * Adapts grouped items for the topic ListView. Each row is filled through ItemCellOperation, and a
 * group header (day and date text) is shown on each row that starts a new group name.
 * filterGroupInfo marks these header rows as items arrive, tracking the last group name in
 * mCurrentGroup across calls. addItemTop resets that name first, while addItemLast continues from
 * it, so an appended page that opens with the previous page's last group gets no second header.
 * Every notifyDataSetChanged queues a message on mHandler, whose handler runs loadImage over the
 * list 200 ms later.
 */
package com.taobao.fleamarket.activity.topic;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseFragmentActivity;
import com.taobao.fleamarket.bean.GroupedFishItem;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;
import com.taobao.fleamarket.util.StringUtil;

import java.util.List;

public class TopicAdapter extends HasScrollAdapter<GroupedFishItem> {

    private ItemCellOperation mItemCellOpe;
    /**<管理首个循环中不在屏幕上的未加载的大图*/
    private ListView mListView;
    /**
     * Group name of the most recently marked header row; "" means no header has been marked yet.
     */
    private String mCurrentGroup;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter. Any
     * message it receives triggers a loadImage pass over mListView.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(mListView != null){
                loadImage(mListView);
            }
        }
    };

    public TopicAdapter(BaseFragmentActivity activity, View.OnClickListener onTopicClickListener,ListView listview) {
        super(activity);
        mItemCellOpe = new ItemCellOperation(this, activity);
        mItemCellOpe.setOnTopicClickListener(onTopicClickListener);
        mListView = listview;
        mCurrentGroup = "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicTag cellTag;
        // A new row inflates the layout once and caches the extra topic views in a TopicTag; a
        // recycled row reuses its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.topic_item, null);
            cellTag = mItemCellOpe.newConvertView(convertView, new TopicTag());
            cellTag.groupTip = convertView.findViewById(R.id.group_tip);
            cellTag.clock = (ImageView)convertView.findViewById(R.id.topic_clock);
            cellTag.day = (TextView) convertView.findViewById(R.id.topic_day);
            cellTag.date = (TextView) convertView.findViewById(R.id.topic_date);
            convertView.setTag(cellTag);
        } else {
            cellTag = (TopicTag) convertView.getTag();
        }
        GroupedFishItem item = getItem(position);
        // The view returned by fillData replaces convertView, so it is the one that receives the
        // header settings and is returned.
        convertView = mItemCellOpe.fillData(item, position, convertView, cellTag);
        // Visibility is set in both branches because a recycled row may still show a previous
        // item's header.
        if(item.isHead){
            cellTag.groupTip.setVisibility(View.VISIBLE);
            cellTag.day.setText( item.groupName);
            cellTag.date.setText(item.groupSubTitle);
        }else{
            cellTag.groupTip.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** Drops every row; the next addItemTop starts the group headers afresh. */
    public void clearData() {
        getList().clear();
        notifyDataSetChanged();
    }

    @Override
    public void addItemTop(List<GroupedFishItem> listData) {
        // Resetting here makes the first named item of a fresh list always a header, even when it
        // repeats the old list's last group.
        mCurrentGroup = "";
        filterGroupInfo(listData);
        super.addItemTop(listData);
        notifyDataSetChanged();
    }

    @Override
    public void addItemLast(List<GroupedFishItem> listData) {
        filterGroupInfo(listData);
        super.addItemLast(listData);
        notifyDataSetChanged();
    }

    private void filterGroupInfo(List<GroupedFishItem>  listData){
        if(listData != null){
            for(GroupedFishItem item : listData){
                if(item != null){
                    // For the names A, A, B, "", B, the head flags come out true, false, true,
                    // false, false. An empty name never starts a group and does not reset the
                    // current one.
                    if(!StringUtil.isEmptyOrNullStr(item.groupName) && !StringUtil.isEqual(item.groupName,mCurrentGroup)){
                        item.isHead = true;
                        mCurrentGroup = item.groupName;
                    }else{
                        item.isHead = false;
                    }
                }
            }
        }
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        //延迟加载当前列表中的图片
        mHandler.sendEmptyMessageDelayed(0,200L);
    }

    public static class TopicTag extends ItemCellOperation.ViewTag{

        public View groupTip;
        public ImageView clock;
        public TextView day;
        public TextView date;

    }
}
