/*
 * Supplies the rows of a search-suggestion list and reports which suggested keyword the user taps.
 * addData replaces the held suggestions, and getView renders each of a fixed number of rows as
 * either a keyword button or an empty action button. A tap on a keyword button passes that
 * button's text to the registered OnSearchEntryChangedListener. addData does not notify observers
 * itself, so the list redraws only when something else triggers a refresh.
 */
package com.taobao.fleamarket.activity.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.datamanage.ItemSearchService;

import java.util.ArrayList;

public class SearchEntryAdapter extends BaseAdapter {
	private BaseFragmentActivity mBaseFragmentActivity;
	private LayoutInflater inflater;

	private ArrayList<ItemSearchService.SuggestInfo> list = new ArrayList<ItemSearchService.SuggestInfo>();

	public SearchEntryAdapter(BaseFragmentActivity activity) {
		this.mBaseFragmentActivity = activity;
		// The inflater stays null when there is no activity or no inner activity; getView then
		// falls back to the parent's context.
		if(activity != null && activity.mActivity != null) {
			inflater = LayoutInflater.from(activity.mActivity.getBaseContext());
		}
	}

	@Override
	public int getCount() {
		// The count is always 20, whatever the list holds. With 3 suggestions, rows 0 to 2 show
		// keywords and rows 3 to 19 show the blank action button.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			if(inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			
			convertView = inflater.inflate(R.layout.search_entry_list, null);
			viewHolder.entryListText = (Button) convertView
					.findViewById(R.id.entry_list_text);
			viewHolder.entryListAction = (Button) convertView
					.findViewById(R.id.entry_list_action);

			// The listener is attached once per inflated view and reads the button's text only at
			// click time, so it stays correct after the recycled view is rebound to another
			// keyword.
			viewHolder.entryListText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored until a listener has been set.
					if (SearchEntryAdapter.this.onSearchEntryChangedListener != null) {
						SearchEntryAdapter.this.onSearchEntryChangedListener
								.onEntryChanged(((Button) v).getText()
										.toString());
					}
				}
			});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With no suggestions, every one of the 20 rows shows only the empty action button.
		if (list.size() == 0) {
			viewHolder.entryListAction.setText("");
			viewHolder.entryListAction.setVisibility(View.VISIBLE);
			viewHolder.entryListText.setVisibility(View.GONE);
		} else {
			if (list.size() > position) {
				// 真正的下拉列表
				viewHolder.entryListAction.setVisibility(View.GONE);
				viewHolder.entryListText.setVisibility(View.VISIBLE);
				ItemSearchService.SuggestInfo item = list.get(position);
				viewHolder.entryListText.setText(item.keyword);
			} else {
				// 空白的下拉列表
				viewHolder.entryListAction.setVisibility(View.VISIBLE);
				viewHolder.entryListText.setVisibility(View.GONE);
				viewHolder.entryListAction.setText("");
			}
		}

		return convertView;
	}

	public void addData(ItemSearchService.SuggestList suggestList) {
		// Clearing first makes each call a replacement; a null list or a null result leaves the
		// adapter empty.
		list.clear();

		if (suggestList != null && suggestList.result != null) {
			list.addAll(suggestList.result);
		}
	}

	public interface OnSearchEntryChangedListener {
		void onEntryChanged(String str);
	}

	private OnSearchEntryChangedListener onSearchEntryChangedListener;

	public void setOnSearchEntryChangedListener(
			OnSearchEntryChangedListener onSearchEntryChangedListener) {
		this.onSearchEntryChangedListener = onSearchEntryChangedListener;
	}

	/**
	 * Holds the two buttons of an inflated row on its tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		Button entryListText;
		Button entryListAction;

	}

}
