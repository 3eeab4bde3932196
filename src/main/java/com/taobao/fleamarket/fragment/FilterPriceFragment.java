/*
 * Lets the user pick a price range, either from six preset buttons or by typing a start and an end
 * price, and reports the choice through OnFilterPriceListener when the title bar's right button is
 * pressed. The field currSelectedId decides which path is used. A valid list index means a preset
 * is chosen, while typing into either field sets it to -2 so the typed values are read instead.
 * Choosing a preset clears both fields, and typing deselects the preset, so only one source is
 * active at a time. After reporting, the fragment removes itself, unless the typed range is
 * inverted.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.SelectTextButtonView;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterPriceFragment extends BaseFragment {

	private TopNaviBar topNaviBar;// 自定义标题栏

	/**
	 * Preset buttons in display order; currSelectedId stores an index into this list, and
	 * onCreateView rebuilds it.
	 */
	private List<SelectTextButtonView> list = new ArrayList<SelectTextButtonView>();
	/**
	 * Index of the chosen preset in list, or -2 once a price has been typed; it starts at 0, the
	 * button with value 0.
	 */
	private int currSelectedId = 0;
	private EditText startPrice;
	private EditText endPrice;

	private LayoutInflater mInflater;

	public FilterPriceFragment(String groupName) {
		super("FilterPriceFragment", groupName);
	}

	public FilterPriceFragment() {
		this("search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;

		View rootView = inflater.inflate(R.layout.filter_price, container,
				false);

		topNaviBar = (TopNaviBar) rootView.findViewById(R.id.title_menu);// 获取ActionBar
		topNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {
			@Override
			public void onRightButtonClick(View button) {
				if (onFilterPriceListener != null) {
					// A preset sends 0 as the start and its own value as the end, so the 500
					// button reports (0, 500).
					if (currSelectedId >= 0 && list.size() > currSelectedId) {
						onFilterPriceListener
								.onFilterCompleted( 0, list.get(
										currSelectedId).getValue());
					} else {

						// A blank field leaves its bound at 0; for example, start 200 with an
						// empty end reports (200, 0).
						int sp = 0;
						int ep = 0;
						if (!StringUtil.isBlank(startPrice.getText().toString()))
							sp = Integer.parseInt(startPrice.getText()
									.toString());
						if (!StringUtil.isBlank(endPrice.getText().toString()))
							ep = Integer.parseInt(endPrice.getText()
									.toString());

						// The order check applies only when both bounds are set. Start 500 with
						// end 100 shows an error and returns before removeFragment, so the screen
						// stays open for correction.
						if (sp != 0 && ep != 0 && sp > ep) {
							ActivityUtil
									.show(getBaseFragmentActivity().mActivity,
											getBaseFragmentActivity().getString(
													R.string.filter_price_err));
							return;
						}

						onFilterPriceListener.onFilterCompleted(sp, ep);
					}
				}
				// Reached after every report that passes the check, and also directly when no
				// listener is set.
				getBaseFragmentActivity().removeFragment();
			}
		});

		SelectTextButtonView anyOne = (SelectTextButtonView) rootView
				.findViewById(R.id.any_one);
		anyOne.setOnSelectButtonClickListener(onSelectButtonClickListener);
		anyOne.setValue(0);

		SelectTextButtonView i100 = (SelectTextButtonView) rootView
				.findViewById(R.id.interval_100);
		i100.setOnSelectButtonClickListener(onSelectButtonClickListener);
		i100.setValue(100);

		SelectTextButtonView i300 = (SelectTextButtonView) rootView
				.findViewById(R.id.interval_300);
		i300.setOnSelectButtonClickListener(onSelectButtonClickListener);
		i300.setValue(300);

		SelectTextButtonView i500 = (SelectTextButtonView) rootView
				.findViewById(R.id.interval_500);
		i500.setOnSelectButtonClickListener(onSelectButtonClickListener);
		i500.setValue(500);

		SelectTextButtonView i1000 = (SelectTextButtonView) rootView
				.findViewById(R.id.interval_1000);
		i1000.setOnSelectButtonClickListener(onSelectButtonClickListener);
		i1000.setValue(1000);

		SelectTextButtonView i3000 = (SelectTextButtonView) rootView
				.findViewById(R.id.interval_3000);
		i3000.setOnSelectButtonClickListener(onSelectButtonClickListener);
		i3000.setValue(3000);

		// Emptied first because the list field outlives the view, so a recreated view would
		// otherwise append a second set of buttons.
		list.clear();

		list.add(anyOne);
		list.add(i100);
		list.add(i300);
		list.add(i500);
		list.add(i1000);
		list.add(i3000);

		// The fields must be assigned before the selection restore below, because onSelected
		// clears them.
		startPrice = (EditText) rootView.findViewById(R.id.start_price);
		startPrice.addTextChangedListener(textWatcher);
		endPrice = (EditText) rootView.findViewById(R.id.end_price);
		endPrice.addTextChangedListener(textWatcher);

		// Re-marks the remembered preset on a recreated view; -2 from typed prices fails this
		// check, so no preset is reselected.
		if (currSelectedId >= 0 && currSelectedId < list.size()) {
			onSelected(list.get(currSelectedId).getId());
		}

		return rootView;
	}

	// 手动输入价格时取消预设区间的选中
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only non-empty text deselects. The setText(null) calls in onSelected arrive here as
			// empty text, so clearing the fields does not undo the preset that was just chosen.
			if (currSelectedId >= 0 && s.length() > 0) {
				if (list.size() > currSelectedId) {
					SelectTextButtonView selectedButton = list
							.get(currSelectedId);
					selectedButton.setSelected(false);
					currSelectedId = -2;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 自定义选择按钮的监听器
	private SelectTextButtonView.OnSelectButtonClickListener onSelectButtonClickListener = new SelectTextButtonView.OnSelectButtonClickListener() {

		@Override
		public void onClick(View buttonView) {
			onSelected(buttonView.getId());
		}
	};

	/**
	 * Matches by view id rather than by index. It marks the matching button, records its index and
	 * deselects all the others.
	 */
	private void onSelected(int resId) {
		for (int i = 0; i < list.size(); i++) {
			SelectTextButtonView view = list.get(i);
			if (view.getId() == resId) {
				currSelectedId = i;
				view.setSelected(true);
				// currSelectedId is updated before the fields are cleared, and the text watcher
				// sees empty text, so the new selection stays intact.
				startPrice.setText(null);
				endPrice.setText(null);
			} else {
				view.setSelected(false);
			}
		}
	}

	private OnFilterPriceListener onFilterPriceListener;

	public void setOnFilterPriceListener(
			OnFilterPriceListener onFilterPriceListener) {
		this.onFilterPriceListener = onFilterPriceListener;
	}

	public interface OnFilterPriceListener {
		/**
		 * A 0 in either argument comes from a blank field, or, for startPrice, from choosing a
		 * preset.
		 */
		public void onFilterCompleted(Integer startPrice, Integer endPrice);
	}

}
