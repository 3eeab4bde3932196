/*
 * Binds the user's joined ponds to rows built from pond_my_joined_view, using a holder that is
 * created once per inflated view and reused through the view tag. Each bind fills the icon, name,
 * manager tag, last comment and popularity count. It also installs a click handler that logs the
 * pond id and opens that pond's page.
 */
package com.taobao.fleamarket.ponds.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.adapter.BaseListAdapter;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.PondFoundBaseItem;

public class MyPondListAdapter extends BaseListAdapter<PondFoundBaseItem> {
	public MyPondListAdapter(Context context) {
		super(context);
	}

	public class MyPondListViewHolder {
        public View joinedView;
        public int position;
        public FishNetworkImageView logo;
        public TextView name;
        public TextView mngTag;
        public TextView pondDesc;
        public TextView lastDayLbl;
        public TextView lastDayUv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyPondListViewHolder holder = null;

		if (convertView == null) {
			View createView = mLayoutInflater.inflate(
					R.layout.pond_my_joined_view, null);
			holder = new MyPondListViewHolder();
			holder.joinedView = (View) createView.findViewById(R.id.joind_view);
			holder.logo = (FishNetworkImageView) createView
					.findViewById(R.id.logo);
            holder.name = (TextView) createView.findViewById(R.id.name);
            holder.mngTag = (TextView) createView.findViewById(R.id.mng_tag);
            holder.pondDesc = (TextView) createView.findViewById(R.id.pond_desc);
            holder.lastDayLbl = (TextView) createView
					.findViewById(R.id.last_day_lbl);
			holder.lastDayUv = (TextView) createView
					.findViewById(R.id.last_day_uv);
			createView.setTag(holder);
			convertView = createView;
		} else {
			holder = (MyPondListViewHolder) convertView.getTag();
		}
		
		PondFoundBaseItem baseItem = getItem(position);
		holder.position = position;
		holder.logo.setImageUrl(baseItem.iconUrl);
		holder.name.setText(baseItem.poolName);
		// Only an adminStatus of exactly 1 shows the "管理的" tag. A null or any other value hides
		// it, so a recycled row never keeps the tag.
		if (baseItem.adminStatus != null && baseItem.adminStatus.intValue() == 1) {
			holder.mngTag.setVisibility(View.VISIBLE);
			holder.mngTag.setText("管理的");
		} else {
			holder.mngTag.setVisibility(View.GONE);
		}
		// A null last comment becomes an empty string, so the recycled row's old text is cleared.
		String unReadPostNum = "";
		if (baseItem.lastComment != null) {
			unReadPostNum = baseItem.lastComment;
		}
		holder.pondDesc.setText(unReadPostNum);

		//人气
		if (baseItem.uv == null) {
			// A null uv is set to 0 on the model itself, so the label reads "+0". A uv of 35 reads
			// "+35".
			baseItem.uv = 0l;
		}
		holder.lastDayLbl.setText("人气");
		holder.lastDayUv.setText("+"+baseItem.uv);
		
		// The id is captured as a String for the listener. Setting a new listener on every bind
		// replaces the previous one, so a recycled row opens the pond it shows now.
		final String pondId = Long.toString(baseItem.id);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArchiveTracker.trackEvent(getContext(), "GointoMyFishPool",new String[]{"Fish_Pool_id="+pondId});
				PondActivity.start(getContext(), pondId);
			}
		});
		return convertView;
	}
}
