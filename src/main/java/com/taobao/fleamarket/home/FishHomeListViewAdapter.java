/*
 * Adapter that shows each BaseItemInfo as an item cell: a new row is inflated from the item-cell
 * layout and prepared by ItemCellOperation, and its ViewTag is stored as the view's tag. A
 * recycled row reuses that tag, so fillData can bind the item without setting the row up again.
 */
package com.taobao.fleamarket.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.home.model.BaseItemInfo;
import com.taobao.fleamarket.item.ItemCellOperation;
import com.taobao.fleamarket.item.ItemCellOperation.ViewTag;
import com.taobao.fleamarket.ui.homeitemview.HasScrollAdapter;

public class FishHomeListViewAdapter extends HasScrollAdapter<BaseItemInfo> {
	public FishHomeListViewAdapter(Activity activity) {
		super(activity);
		mItemCellOpe = new ItemCellOperation(this,
				activity);
	}

	public ItemCellOperation mItemCellOpe;

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag vt = null;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_cell_for_browse, null);
			vt = mItemCellOpe.newConvertView(convertView,
					new ItemCellOperation.ViewTag());
			convertView.setTag(vt);
		} else {
			vt = (ViewTag) convertView.getTag();
		}
		BaseItemInfo item = getItem(position);
		return mItemCellOpe.fillData(item, position, convertView, vt);
	}

}
