/*
 * Adapter that feeds CardBean1056 items into the 1056 card's grid. getView inflates card_1056_item
 * only when no recycled view is given. bindData then fills the title, subtitle and a 60dp JPG
 * image and installs a click handler. A click tags the bean's tracking params with typeid 1056,
 * records the click under the control name and opens the item's link.
 */
package com.taobao.fleamarket.card.view.card1056;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.function.archive.TrackUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.util.FontUtil;

import java.util.HashMap;
import java.util.List;

public class GridViewAdapter1056 extends BaseAdapter {
    private Context mContext;
    private List<CardBean1056> datas;

    /**
     * The list is held by reference and must not be null, because getCount reads its size.
     */
    public GridViewAdapter1056(Context context,@NonNull List<CardBean1056> datas) {
        this.mContext = context;
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.card_1056_item,null);

        }
        // Binding runs for recycled views too, replacing the previous item's text, image and
        // listener.
        bindData(convertView,datas.get(position));
        return convertView;
    }

    private void bindData(View convertView, final CardBean1056 cardBean1056) {
        TextView tvTitle = (TextView)convertView.findViewById(R.id.item_title);
        FontUtil.applyTypeface(tvTitle);
        TextView tvDesc = (TextView)convertView.findViewById(R.id.item_desc);
        FishNetworkImageView fishNetworkImageView = (FishNetworkImageView)convertView.findViewById(R.id.item_icon);
        fishNetworkImageView.setImageUrl(cardBean1056.picUrl, ImageSize.JPG_DIP_60);
        tvTitle.setText(cardBean1056.title);
        tvDesc.setText(cardBean1056.subTitle);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is created on the bean itself, so the added typeid stays on it after the
                // click.
                if (cardBean1056.trackParams == null) {
                    cardBean1056.trackParams = new HashMap<String, String>();
                }
                cardBean1056.trackParams.put("typeid", "1056");

                // A "Button-" prefix is cut off: "Button-Share" becomes "Share", since
                // substring(7) skips those seven characters. A missing name stays null.
                String originTrackCtrlName = cardBean1056.trackParams.get("trackCtrlName") == null ? null : String.valueOf(cardBean1056.trackParams.get("trackCtrlName"));
                String trackCtrlName = originTrackCtrlName;
                if (originTrackCtrlName != null && originTrackCtrlName.startsWith("Button-")) {
                    trackCtrlName = originTrackCtrlName.substring(7);
                }
                TrackUtil.trackClick(mContext, trackCtrlName, TrackUtil.toTrackString(cardBean1056.trackParams));
                // The click is tracked before the jump.
                JumpUtil.jump(mContext, cardBean1056.link);
            }
        });
    }

}
