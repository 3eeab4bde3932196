/*
 * Binds each pond to a row built from more_ponds_item: its icon, name, a stats line and a short
 * state label. The holder's views are filled in by XUtil.inject from the @XView ids and reused
 * through the view tag.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class MorePondsAdapter extends BaseListAdapter<BasePondInfo> {

    public MorePondsAdapter(Context context) {
		super(context);
	}

	public class MorePondsViewHolder {
        @XView(R.id.logo)
        FishNetworkImageView logo;
        @XView(R.id.name)
        TextView name;
        @XView(R.id.pond_info)
        TextView pondInfo;
        @XView(R.id.state)
        TextView state;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MorePondsViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.more_ponds_item, null);
			holder = new MorePondsViewHolder();
			XUtil.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MorePondsViewHolder) convertView
					.getTag();
		}
		
		BasePondInfo data = getItem(position);
		holder.logo.setImageUrl(data.getIconUrl(), ImageSize.JPG_DIP_60);
		holder.name.setText(data.getPoolName());
        setPondState(data, holder);
		StringBuilder sb = new StringBuilder();
		// Builds a line such as "发布数 12  人气 340", with "0" passed as the fallback for each count.
		sb.append("发布数 ").append(StringUtil.valueOrDefault(data.getItemNum(), "0")).append("  ");
		sb.append("人气 ").append(StringUtil.valueOrDefault(data.getUvSum(), "0"));			
		holder.pondInfo.setText(sb);	
		// The pond id is stored under a separate key, so the holder kept in the default tag is not
		// replaced.
		convertView.setTag(R.id.more_pond_list_item, data.getId());
		return convertView;
	}
	
	/** 我管理的、我加入的 鱼塘 */
    private void setPondState(BasePondInfo data, MorePondsViewHolder holder) {
        // A non-numeric reason makes parseInt throw NumberFormatException. Codes other than 2, 3
        // and 5 leave state empty, so a recycled row keeps no earlier text.
        holder.state.setText("");
        if (data == null || StringUtil.isEmpty(data.getJoinPoolReason())) {
            return;
        }
        int joinedReason = Integer.parseInt(data.getJoinPoolReason());
        switch (joinedReason) {
            case 2:// 附近的鱼塘
                // For nearby ponds the label shows the distance text taken from the model.
                holder.state.setText(data.getDistanceMeter());
                break;
            case 3:// 管理的鱼塘
                holder.state.setText("管理的鱼塘");
                break;
            case 5:// 加入的鱼塘
                holder.state.setText("加入的鱼塘");
                break;
        }
    }
}
