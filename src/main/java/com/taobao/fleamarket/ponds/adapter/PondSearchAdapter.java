/*
 * Binds pond search results to list rows and opens a pond when a row is clicked. getView inflates
 * or reuses a row, stores a PondItemViewHolder as the row's tag, then fills it from the
 * BasePondInfo at that position. onItemViewClicked reads that holder back from the clicked view's
 * tag, so it acts only on a row view produced by getView.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;

public class PondSearchAdapter extends BaseListAdapter<BasePondInfo> {

    public PondSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PondItemViewHolder viewHolder;
        if(convertView == null){
            // XUtil.inject fills the holder's @XView fields by id, so inflation and injection
            // happen once per new row.
            convertView = mLayoutInflater.inflate(R.layout.more_ponds_item, null);
            viewHolder = new PondItemViewHolder();
            XUtil.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (PondItemViewHolder) convertView.getTag();
        }

        BasePondInfo item = getItem(position);
		// The holder keeps the bound item so a later click can reach its id and tracking params
		// without a position.
		viewHolder.item = item;
		viewHolder.logoView.setImageUrl(item.getIconUrl());
		viewHolder.nameView.setText(item.getPoolName());
		setPondState(item, viewHolder);
		StringBuilder pondStatus = new StringBuilder();
		// A missing count prints as "0"; the two spaces separate the two figures.
		pondStatus.append("发布数 ").append(StringUtil.valueOrDefault(item.getItemNum(), "0")).append("  ");
		pondStatus.append("人气 ").append(StringUtil.valueOrDefault(item.getUvSum(), "0"));
		viewHolder.pondInfoView.setText(pondStatus);
		
		// This keyed tag is rewritten on every bind, so a recycled row carries the current item's
		// id beside its holder tag.
		convertView.setTag(R.id.more_pond_list_item,item.getId());
		return convertView;
    }

    private void setPondState(BasePondInfo poolsInfo, PondItemViewHolder viewHolder) {
    	if(poolsInfo != null){
    		// Dimension 2 shows a fixed label; any other value shows the distance text, and a null
    		// item leaves the previous text.
    		if(poolsInfo.getPoolDimension() == 2){
    			viewHolder.stateView.setText("兴趣鱼塘");
    		}else{
    			viewHolder.stateView.setText(poolsInfo.getDistanceMeter());
    		}
    	}
    }
    
    public void onItemViewClicked(View v) {
    	if (v != null) {
    		Object tag = v.getTag();
    		if (tag != null ) {
    			if(tag instanceof PondItemViewHolder) {
    				PondItemViewHolder theTag = (PondItemViewHolder) tag;
    				// Tracking params are copied into a new HashMap only when non-empty; otherwise
    				// the plain start is used.
    				if(theTag.item.trackParams == null || theTag.item.trackParams.isEmpty()) {
                        PondActivity.startPond(getContext(), "" + theTag.item.getId());
                    }else {
                        HashMap<String, String> trackParams = new HashMap<>();
                        trackParams.putAll(theTag.item.trackParams);
                        PondActivity.startPondWithTrack(getContext(), "" + theTag.item.getId(),trackParams);
                    }

    			}
    		}
		}
    }
    
    public class PondItemViewHolder{
    	@XView(R.id.logo)
    	FishNetworkImageView logoView;
    	
    	@XView(R.id.name)
    	TextView nameView;
    	
    	@XView(R.id.pond_info)
    	TextView pondInfoView;

    	@XView(R.id.state)
    	TextView stateView;
    	
    	BasePondInfo item;
    	
    }
}
