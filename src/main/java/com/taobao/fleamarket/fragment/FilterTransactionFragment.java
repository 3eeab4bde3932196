/*
 * Shows three single-choice buttons valued 2, 0 and 1. A click marks the button, reports its value
 * through OnFilterTransactionListener and then removes the fragment. currSelectedId keeps the
 * chosen list index so a rebuilt view can show the same choice.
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

public class FilterTransactionFragment extends BaseFragment {

	private TopNaviBar topNaviBar;// 自定义标题栏

	private List<SelectTextButtonView> list = new ArrayList<SelectTextButtonView>();
	/**
	 * List index of the chosen button; 0 is the button valued 2.
	 */
	private int currSelectedId = 0;

	private LayoutInflater mInflater;

	public FilterTransactionFragment(String groupName) {
		super("FilterUsageFragment", groupName);
	}

	public FilterTransactionFragment() {
		this("search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;

		View rootView = inflater.inflate(R.layout.filter_transaction, container,
				false);
		SelectTextButtonView anyOne = (SelectTextButtonView) rootView
				.findViewById(R.id.any_one);
		anyOne.setOnSelectButtonClickListener(onSelectButtonClickListener);
		anyOne.setValue(2);

		SelectTextButtonView theOnline = (SelectTextButtonView) rootView
				.findViewById(R.id.the_online);
		theOnline.setOnSelectButtonClickListener(onSelectButtonClickListener);
		theOnline.setValue(0);

		SelectTextButtonView theLine = (SelectTextButtonView) rootView
				.findViewById(R.id.the_line);
		theLine.setOnSelectButtonClickListener(onSelectButtonClickListener);
		theLine.setValue(1);

		// Emptied first because list survives view recreation and would otherwise collect
		// duplicate buttons.
		list.clear();

		list.add(anyOne);
		list.add(theOnline);
		list.add(theLine);

		// Index 0 is not re-marked here; only a later choice is restored when the view is rebuilt.
		if (currSelectedId > 0 && currSelectedId < list.size()) {
			onSelected(list.get(currSelectedId).getId());
		}

		return rootView;
	}

	// 自定义选择按钮的监听器
	private SelectTextButtonView.OnSelectButtonClickListener onSelectButtonClickListener = new SelectTextButtonView.OnSelectButtonClickListener() {

		@Override
		public void onClick(View buttonView) {
			// Selection runs first so that currSelectedId names the clicked button before its
			// value is read. For example, clicking the button valued 1 reports 1.
			onSelected(buttonView.getId());
			if (onFilterTransactionListener != null) {
				if (currSelectedId >= 0 && list.size() > currSelectedId) {
					onFilterTransactionListener
							.onFilterCompleted(list.get(currSelectedId)
									.getValue());
				} else {
					// The fallback is 2, the same value the first button carries.
					onFilterTransactionListener
							.onFilterCompleted( 2);
				}
			}
			// The fragment closes after every click, whether or not a listener is set.
			getBaseFragmentActivity().removeFragment();
		}
	};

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

	private OnFilterTransactionListener onFilterTransactionListener;

	public void setOnFilterTransactionListener(
			OnFilterTransactionListener onFilterTransactionListener) {
		this.onFilterTransactionListener = onFilterTransactionListener;
	}

	public interface OnFilterTransactionListener {
		public void onFilterCompleted(Integer usage);
	}

}
