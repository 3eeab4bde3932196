/*
 * Feeds BaseItemInfo entries into list rows built from the item_cell_for_browse layout, with view
 * setup and data binding handed to an ItemCellOperation that is created with this adapter and its
 * activity.
 */
package com.taobao.fleamarket.activity.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;

public class FishHomeListViewAdapter extends HasScrollAdapter<BaseItemInfo> {
	private ItemCellOperation mItemCellOpe;

	public FishHomeListViewAdapter(Activity cxt) {
		super(cxt);
		mItemCellOpe=new ItemCellOperation(this, (Activity)cxt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ItemCellOperation.ViewTag holder=null;
		// A fresh row has its ViewTag holder built once and stored as the view's tag, so a
		// recycled row reads the tag back instead of building the holder again.
		if(convertView==null) {
			convertView=mLayoutInflater.inflate(R.layout.item_cell_for_browse, null);
			holder=mItemCellOpe.newConvertView(convertView, new ItemCellOperation.ViewTag());
			convertView.setTag(holder);
		}
		else {
			holder=(ItemCellOperation.ViewTag) convertView.getTag();
		}

		BaseItemInfo item=getItem(position);

		return mItemCellOpe.fillData(item, position, convertView, holder);
	}
}
