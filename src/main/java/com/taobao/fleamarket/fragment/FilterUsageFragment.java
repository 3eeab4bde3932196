/*
 * Offers three single-choice buttons valued 0, 10 and 9. A click marks the button, reports its
 * value to OnFilterUsageListener and removes the fragment. The chosen list index is kept in
 * currSelectedId so a rebuilt view can re-mark it.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.SelectTextButtonView;
import com.taobao.fleamarket.ui.TopNaviBar;

import java.util.ArrayList;
import java.util.List;

public class FilterUsageFragment extends BaseFragment {

	private TopNaviBar topNaviBar;// 自定义标题栏

	private List<SelectTextButtonView> list = new ArrayList<SelectTextButtonView>();
	/**
	 * List index of the chosen button; 0 is the button valued 0.
	 */
	private int currSelectedId = 0;

	private LayoutInflater mInflater;

	public FilterUsageFragment(String groupName) {
		super("FilterUsageFragment", groupName);
	}

	public FilterUsageFragment() {
		this("search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;

		View rootView = inflater
				.inflate(R.layout.filter_usage, container, false);

		SelectTextButtonView anyOne = (SelectTextButtonView) rootView
				.findViewById(R.id.any_one);
		anyOne.setOnSelectButtonClickListener(onSelectButtonClickListener);
		anyOne.setValue(0);

		SelectTextButtonView theNew = (SelectTextButtonView) rootView
				.findViewById(R.id.the_new);
		theNew.setOnSelectButtonClickListener(onSelectButtonClickListener);
		theNew.setValue(10);

		SelectTextButtonView theOld = (SelectTextButtonView) rootView
				.findViewById(R.id.the_old);
		theOld.setOnSelectButtonClickListener(onSelectButtonClickListener);
		theOld.setValue(9);

		// Cleared because list outlives the view, and a rebuilt view would otherwise add its
		// buttons a second time.
		list.clear();

		list.add(anyOne);
		list.add(theNew);
		list.add(theOld);

		// No restore is done for index 0, so only the second or third button is re-marked on a
		// rebuilt view.
		if (currSelectedId > 0 && currSelectedId < list.size()) {
			onSelected(list.get(currSelectedId).getId());
		}

		return rootView;
	}

	// 自定义选择按钮的监听器
	private SelectTextButtonView.OnSelectButtonClickListener onSelectButtonClickListener = new SelectTextButtonView.OnSelectButtonClickListener() {

		@Override
		public void onClick(View buttonView) {
			// Updates currSelectedId first. For example, clicking the button valued 9 sets it to 2
			// and then reports 9.
			onSelected(buttonView.getId());
			if (onFilterUsageListener != null) {
				if (currSelectedId >= 0 && list.size() > currSelectedId) {
					onFilterUsageListener
							.onFilterCompleted( list.get(currSelectedId)
									.getValue());
				} else {
					// The fallback is 0, the same value the first button carries.
					onFilterUsageListener
							.onFilterCompleted(0);
				}
			}
			getBaseFragmentActivity().removeFragment();
		}
	};

	/**
	 * Compares view ids, so a matching id leaves exactly one button selected. An id not in the
	 * list deselects every button and keeps the old index.
	 */
	private void onSelected(int id) {
		for (int i = 0; i < list.size(); i++) {
			SelectTextButtonView view = list.get(i);
			if (view.getId() == id) {
				currSelectedId = i;
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	private OnFilterUsageListener onFilterUsageListener;

	public void setOnFilterUsageListener(
			OnFilterUsageListener onFilterUsageListener) {
		this.onFilterUsageListener = onFilterUsageListener;
	}

	public interface OnFilterUsageListener {
		public void onFilterCompleted(Integer usage);
	}

}
