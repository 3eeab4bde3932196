/*
 * Supplies a grid of fixed action entries, each an icon resource and a title. The constructor
 * builds a one-entry list for the picture action and adds it with addItemTop. getView then draws
 * the icon and title of the item at each position.
 */
package com.taobao.fleamarket.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.ui.widget.FishTextView;

import java.util.ArrayList;
import java.util.List;

public class GridActionAdapter extends BaseListAdapter<GridActionAdapter.GridActionItem> {

    public GridActionAdapter(Context context) {
        super(context);

        List<GridActionItem> list = new ArrayList<GridActionItem>();
        GridActionItem item = new GridActionItem();
        item.resId = R.drawable.message_action_pic;
        item.title = "图片";
        list.add(item);
        addItemTop(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; its child views are looked up again on every bind, since no
        // holder is cached.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gv_action_item, null);
        }
        GridActionItem item = getItem(position);
        ImageView imageIcon = (ImageView) convertView.findViewById(R.id.iv_pic);
        FishTextView ftvTitle = (FishTextView) convertView.findViewById(R.id.ft_title);
        imageIcon.setImageResource(item.resId);
        ftvTitle.setText(item.title);
        return convertView;
    }
    /**
     * Plain value holder; the adapter can read its private fields because it is nested in the same
     * outer class.
     */
    public static class GridActionItem {
        private int resId;
        private String title;
    }

}
