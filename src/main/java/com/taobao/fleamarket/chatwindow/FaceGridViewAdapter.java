/*
 * Adapts a list of FaceItem values into grid cells, each a square image with a title, taken from
 * the item's local face when present and otherwise from its network fields.
 */
package com.taobao.fleamarket.chatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;

public class FaceGridViewAdapter extends BaseListAdapter<FaceItem> {

    public FaceGridViewAdapter(Context context) {
        super(context);
    }


    /**
     * 填充数据
     */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        // A recycled cell is reused as is; only a null view inflates a new one.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.comui_chat_exp_item, null);
        }

        FaceItem item = getItem(position);

        FishNetworkImageView iv_pic = (FishNetworkImageView)view.findViewById(R.id.iv_pic);
        FishTextView ft_title = (FishTextView)view.findViewById(R.id.ft_title);

        iv_pic.setAspectRatio(1f);
        // A local face wins over the network fields; an item with neither leaves the cell's
        // previous image and title in place.
        if(item.face!=null){
            iv_pic.setImage(item.face.rid);
            ft_title.setText(item.face.name);
        }else if(StringUtil.isNotEmpty(item.iconShowUrl)){
            iv_pic.setImageUrl(item.iconUrl, ImageSize.ORIG_JPS);
            ft_title.setText(item.iconName);
        }

        // The item is stored as the tag so code holding the cell can read its FaceItem back.
        view.setTag(item);
        return view;
    }
}
