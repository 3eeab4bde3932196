/*
 * Lists search suggestions, where each row shows the suggested keyword plus up to three label
 * views built from that suggestion's label_list. addData replaces the list, and getView binds a
 * row and tags each shown label view with the keyword and label joined by a space. Tapping a label
 * passes that tag text to the SuggestKeyClickListener set through setClickListener, and taps are
 * ignored while no listener is set.
 */
package com.taobao.fleamarket.activity.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.service.IItemSearchService.SuggestKeyList.SuggestData;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestAdapter extends BaseAdapter implements OnClickListener {

	private List<SuggestData> list = new ArrayList<SuggestData>();
	public SearchSuggestAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}
	
    private LayoutInflater inflater = null;

    /**
     * A null list keeps the current suggestions but still triggers a refresh; a non-null list,
     * even an empty one, replaces them.
     */
    public void addData(List<SuggestData> data) {
    	if (data != null) {
    		list.clear();
    		list.addAll(data);
    	}
    	
    	notifyDataSetChanged();
    	
    }
    
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		return position < list.size() ?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextView view;
		final TextView view_1 , view_2, view_3;
		
		// Rows are reused only through convertView; with no holder kept, the child views are
		// looked up again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.suggest_association_item, null);
		}
		view = (TextView) convertView.findViewById(R.id.keyword);
		
		SuggestData tempData = (SuggestData) getItem(position);
		
		view.setText(tempData.suggest);
		// The keyword view is tagged with the SuggestData itself, while the label views carry
		// strings.
		view.setTag(tempData);
		view_1 = (TextView) convertView.findViewById(R.id.keyword_1);
		view_2 = (TextView) convertView.findViewById(R.id.keyword_2);
		view_3 = (TextView) convertView.findViewById(R.id.keyword_3);
		
		// The adapter is the click listener for all three label views and is set again on each
		// bind.
		view_1.setOnClickListener(this);
		view_2.setOnClickListener(this);
		view_3.setOnClickListener(this);
		
		if(tempData.label_list != null && tempData.label_list.size() != 0){
			
			// 复用的view可能隐藏过标签，先恢复显示
			view_1.setVisibility(View.VISIBLE);
			view_2.setVisibility(View.VISIBLE);
			view_3.setVisibility(View.VISIBLE);
			
			// Labels fill from the right: one label goes to view_3, two go to view_2 and view_3,
			// and three or more fill all three views, ignoring any after the third.
			if (tempData.label_list.size() == 1) {
				view_3.setText(tempData.label_list.get(0));
                // For example, suggest "phone" with label "new" gives the tag "phone new", which
                // is the key a tap hands to the listener.
                view_3.setTag(tempData.suggest+" "+tempData.label_list.get(0));
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
			}
			
			if (tempData.label_list.size() == 2) {
                view_2.setText(tempData.label_list.get(0));
                view_2.setTag(tempData.suggest+" "+tempData.label_list.get(0));
                view_3.setText(tempData.label_list.get(1));
                view_3.setTag(tempData.suggest+" "+tempData.label_list.get(1));
                view_1.setVisibility(View.GONE);
            }
			
			if (tempData.label_list.size() > 2) {
                view_1.setText(tempData.label_list.get(0));
                view_1.setTag(tempData.suggest+" "+tempData.label_list.get(0));
				view_2.setText(tempData.label_list.get(1));
				view_2.setTag(tempData.suggest+" "+tempData.label_list.get(1));
                view_3.setText(tempData.label_list.get(2));
                view_3.setTag(tempData.suggest+" "+tempData.label_list.get(2));
			}
			
			
		}else{
            // With no labels, all three label views are hidden, so labels from a recycled row are
            // not shown.
            view_1.setVisibility(View.GONE);
            view_2.setVisibility(View.GONE);
            view_3.setVisibility(View.GONE);
			
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only views that have a tag forward a click; the tag's text is the key passed on.
		Object tag = v.getTag();
		if(tag != null&&mSuggestListener != null){
			mSuggestListener.keyClick(tag.toString());
		}
	}
	
	//添加listener
	public interface SuggestKeyClickListener{
		public void keyClick(String key);
	}
	
	/**
	 * Null until setClickListener is called, and clicks are dropped while it is null.
	 */
	private SuggestKeyClickListener mSuggestListener;
	public void setClickListener(SuggestKeyClickListener listener){
		mSuggestListener = listener;
		
	}

}
