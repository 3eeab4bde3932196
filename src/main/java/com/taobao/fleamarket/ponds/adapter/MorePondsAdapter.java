/*
 * Shows one row per BasePondInfo with its logo, name, a membership or distance label, and a line
 * with the post count and popularity. Row views are recycled through a ViewTag holder whose fields
 * XUtil fills from their @XView ids. Each row also carries its pond id under a separate keyed tag.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class MorePondsAdapter extends BaseListAdapter<BasePondInfo> {

    public MorePondsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.more_ponds_item, null);
            viewTag = new ViewTag();
            XUtil.inject(viewTag, convertView);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        BasePondInfo item = getItem(position);
        viewTag.mLogo.setImageUrl(item.getIconUrl());
        viewTag.mName.setText(item.getPoolName());
        setPondState(item, viewTag);
        // Blank counts read as 0. With itemNum blank and uvSum "12", the line is the post-count
        // label, 0, two spaces, the popularity label and 12.
        StringBuilder state = new StringBuilder();
        state.append("发布数 ").append(StringUtil.defaultIfBlank(item.getItemNum(), "0")).append("  ");
        state.append("人气 ").append(StringUtil.defaultIfBlank(item.getUvSum(), "0"));
        viewTag.mPondInfo.setText(state);

        // Uses a keyed tag, so the holder stored with setTag(Object) stays in place next to the
        // pond id.
        convertView.setTag(R.id.more_pond_list_item, item.getId());
        return convertView;
    }

    /**
     * joinPoolReason must be numeric or parseInt throws. Codes 3 and 5 show a fixed label and code
     * 2 shows the distance. Any other code, or an empty reason, leaves mState empty, so a recycled
     * row keeps no text from its earlier item.
     */
    private void setPondState(BasePondInfo item, ViewTag viewTag) {
        viewTag.mState.setText("");
        if (item != null && !StringUtil.isEmpty(item.getJoinPoolReason())) {
            int reason = Integer.parseInt(item.getJoinPoolReason());
            switch (reason) {
                case 3:
                    viewTag.mState.setText("管理的鱼塘");
                    break;
                case 5:
                    viewTag.mState.setText("加入的鱼塘");
                    break;
                case 2:
                    viewTag.mState.setText(item.getDistanceMeter());
                    break;
            }
        }
    }

    /**
     * Holder for one inflated more_ponds_item; each field is bound to the view whose id is given
     * in its annotation.
     */
    public class ViewTag {
        @XView(R.id.logo)
        FishNetworkImageView mLogo;

        @XView(R.id.name)
        TextView mName;

        @XView(R.id.pond_info)
        TextView mPondInfo;

        @XView(R.id.state)
        TextView mState;
    }
}
