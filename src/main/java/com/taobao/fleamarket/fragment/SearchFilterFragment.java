/*
 * Builds the search filter screen, where five rows open child pickers for category, region, price,
 * condition and transaction type; each picker's callback writes its choice into the shared
 * SearchInfo's request parameter and updates that row's right-hand label. The SearchInfo is either
 * injected with setSearchInfo before the view is created or made fresh in onCreateView. On every
 * resume, showView rebuilds all labels from that SearchInfo. The right navigation button hands the
 * same SearchInfo to the registered FilterOnChangedListener, so all edits made through the pickers
 * reach the caller in place.
 */
package com.taobao.fleamarket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SearchInfo;
import com.taobao.fleamarket.ui.DoubleTextButtonView;
import com.taobao.fleamarket.ui.TopNaviBar;
import com.taobao.fleamarket.util.StringUtil;

public class SearchFilterFragment extends BaseFragment {

	private TopNaviBar topNaviBar;
	
	private DoubleTextButtonView categoryButton;
	private DoubleTextButtonView cityButton;
	private DoubleTextButtonView priceButton;
	private DoubleTextButtonView conditionButton;
	private DoubleTextButtonView transactionsButton;
	
	private LayoutInflater mInflater;
	
	/**
	 * Single mutable filter state; every picker callback and showView read or write its request
	 * parameter, so it must be non-null before any of them run.
	 */
	private SearchInfo searchInfo;
	
	/**
	 * Child pickers are recreated in each onCreateView, and their listeners capture this
	 * fragment's current button views and searchInfo.
	 */
	private SearchCategoryFragment searchCategoryFragment;
	private ChinaDivisionFragment chinaDivisionFragment;
	private FilterPriceFragment filterPriceFragment;
	private FilterUsageFragment filterUsageFragment;
	private FilterTransactionFragment filterTransactionFragment;
	
	private FilterOnChangedListener filterOnChangedListener;
	
	public SearchFilterFragment() {
		super("SearchFilterFragment", "search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	mInflater = inflater;
        View rootView = inflater.inflate(R.layout.search_filter, container, false);
        
        // Keeps a SearchInfo passed through setSearchInfo and only falls back to an empty one when
        // none was given.
        if(searchInfo == null) {
        	searchInfo = new SearchInfo();
		}
        
        topNaviBar = (TopNaviBar)rootView.findViewById(R.id.title_menu);
        topNaviBar.setOnNaviBarListener(new TopNaviBar.OnNaviBarListener() {
			@Override
			public void onRightButtonClick(View v) {
				// Completion passes the live SearchInfo itself, not a snapshot, so the receiver
				// sees every change the pickers made.
				if(filterOnChangedListener != null) {
					filterOnChangedListener.onFilterCompleted(searchInfo);
				}
			}
		});
        
        categoryButton = (DoubleTextButtonView)rootView.findViewById(R.id.all_category_button);
        categoryButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
        
        cityButton = (DoubleTextButtonView)rootView.findViewById(R.id.city_button);
        cityButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
        
        priceButton = (DoubleTextButtonView)rootView.findViewById(R.id.price_button);
        priceButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
        
        conditionButton = (DoubleTextButtonView)rootView.findViewById(R.id.condition_button);
        conditionButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
        
        transactionsButton = (DoubleTextButtonView)rootView.findViewById(R.id.transactions_button);
        transactionsButton.setOnDoubleButtonClickListener(onDoubleButtonClickListener);
        
        searchCategoryFragment = new SearchCategoryFragment();
        searchCategoryFragment.setCategoryOnChangedListener(new SearchCategoryFragment.CategoryOnChangedListener() {
			@Override
			public void onChanged(Long categoryId, String name) {
				// A null categoryId is stored as is, clearing any earlier category restriction.
				searchInfo.getSearchRequestParameter().categoryId = categoryId;
				
				searchInfo.setCategoryName(name);
				
				// A null name falls back to a fixed default label, and the category picker is
				// popped after each selection.
				if(name == null) {
					categoryButton.setRightName("\u5168\u90e8");
				}else {
					categoryButton.setRightName(name);
				}
				
				getBaseFragmentActivity().removeFragment(searchCategoryFragment);
			}
		});
        
        chinaDivisionFragment = new ChinaDivisionFragment();
        chinaDivisionFragment.setMode(1);
        chinaDivisionFragment.setOnChinaDivisionChanged(new ChinaDivisionFragment.OnChinaDivisionChanged() {
			@Override
			public void onChanged(Division division) {
				// A null division resets province, city and area to null and shows the
				// whole-country label.
				if(division != null) {
					searchInfo.getSearchRequestParameter().province = division.province;
					searchInfo.getSearchRequestParameter().city = division.city;
					searchInfo.getSearchRequestParameter().area = division.district;
					
					// When province and city are equal the province is dropped from the label, so
					// province "A", city "A", district "B" shows "A B" rather than "A A B"; null
					// parts become empty strings, so a missing district leaves a trailing space.
					if(division.city != null && division.province != null && division.province.equals(division.city)) {
						cityButton.setRightName((division.city != null ? division.city : "") + " " + (division.district != null ? division.district : ""));
					}else {
						cityButton.setRightName((division.province != null ? division.province : "") + " " + (division.city != null ? division.city : "") 
								+ " " + (division.district != null ? division.district : ""));
					}
				}else {
					searchInfo.getSearchRequestParameter().province = null;
					searchInfo.getSearchRequestParameter().city = null;
					searchInfo.getSearchRequestParameter().area = null;
					cityButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.entire_country));
				}
			}
		});
        
        filterPriceFragment = new FilterPriceFragment();
        filterPriceFragment.setOnFilterPriceListener(new FilterPriceFragment.OnFilterPriceListener() {
			@Override
			public void onFilterCompleted(Integer startPrice, Integer endPrice) {
				showPrice(startPrice, endPrice);
			}
		});
        
        filterUsageFragment = new FilterUsageFragment();
        filterUsageFragment.setOnFilterUsageListener(new FilterUsageFragment.OnFilterUsageListener() {
			@Override
			public void onFilterCompleted(Integer usage) {
				showUsage(usage);
			}
		});
        
        filterTransactionFragment = new FilterTransactionFragment();
        filterTransactionFragment.setOnFilterTransactionListener(new FilterTransactionFragment.OnFilterTransactionListener() {
			@Override
			public void onFilterCompleted(Integer trans) {
				showTransaction(trans);
			}
		});
        
        // Keeps this fragment instance, and so its searchInfo, across configuration changes.
        setRetainInstance(true);
        return rootView;
    }
    
    /**
     * Only codes 0, 1 and 2 change the label; any other non-null code is still stored in offline
     * while the old label stays, and null changes nothing.
     */
    private void showTransaction(Integer trans) {
    	if(trans != null) {
    		if(trans == 0) {
    			transactionsButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.trans_online));
    		}else if(trans == 1) {
    			transactionsButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.trans_line));
    		}else if(trans == 2) {
    			transactionsButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.trans_any_one));
    		}
    		searchInfo.getSearchRequestParameter().offline = trans;
    	}
    }
    
    /**
     * Codes 0, 9 and 10 pick a label; other non-null codes are stored without relabelling, and
     * null leaves both label and parameter untouched.
     */
    private void showUsage(Integer usage) {
    	if(usage != null) {
    		if(usage == 0) {
    			conditionButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.usage_any_one));
    		}else if(usage == 9) {
    			conditionButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.usage_the_old));
    		}else if(usage == 10) {
    			conditionButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.usage_the_new));
    		}
    		searchInfo.getSearchRequestParameter().stuffStatus = usage;
    	}
    }
    
    /**
     * Zero on either side means that bound is open, so four cases result: both set, only an upper
     * bound, only a lower bound, or neither. Prices arrive in whole units and are stored times
     * 100, e.g. start 50 and end 200 show "50-200" and store 5000 and 20000. Both arguments are
     * unboxed when compared with 0, so callers pass 0 rather than null for an open bound.
     */
    private void showPrice(Integer startPrice, Integer endPrice) {
    	if(startPrice != 0 && endPrice != 0) {
    		priceButton.setRightName(startPrice + "-" + endPrice);
    		searchInfo.getSearchRequestParameter().startPrice = startPrice * 100;
    		searchInfo.getSearchRequestParameter().endPrice = endPrice * 100;
    	}else {
    		if(startPrice == 0 && endPrice != 0) {
    			priceButton.setRightName(endPrice + getBaseFragmentActivity().mActivity.getString(R.string.below_price));
    			searchInfo.getSearchRequestParameter().startPrice = null;
            	searchInfo.getSearchRequestParameter().endPrice = endPrice * 100;
    		}else if(startPrice != 0 && endPrice == 0) {
    			priceButton.setRightName(startPrice + getBaseFragmentActivity().mActivity.getString(R.string.above_price));
    			searchInfo.getSearchRequestParameter().startPrice = startPrice * 100;
            	searchInfo.getSearchRequestParameter().endPrice = null;
    		}else {
    			priceButton.setRightName(getBaseFragmentActivity().mActivity.getString(R.string.anyone_price));
    			searchInfo.getSearchRequestParameter().startPrice = null;
            	searchInfo.getSearchRequestParameter().endPrice = null;
    		}
    	}
    }
    
    /**
     * One listener serves all five rows, choosing the picker to push by the clicked view's id; ids
     * not listed here are ignored.
     */
    private DoubleTextButtonView.OnDoubleButtonClickListener onDoubleButtonClickListener = new DoubleTextButtonView.OnDoubleButtonClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_category_button:
				getBaseFragmentActivity().addFragment(searchCategoryFragment);
				break;
			case R.id.city_button:
				getBaseFragmentActivity().addFragment(chinaDivisionFragment);
				break;
			case R.id.price_button:
				getBaseFragmentActivity().addFragment(filterPriceFragment);
				break;
			case R.id.condition_button:
				getBaseFragmentActivity().addFragment(filterUsageFragment);
				break;
			case R.id.transactions_button:
				getBaseFragmentActivity().addFragment(filterTransactionFragment);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		// Labels are refreshed before the superclass resume, using views that onCreateView has
		// already bound.
		showView();
		super.onResume();
	}
	
	/**
	 * A null argument is ignored, so an earlier SearchInfo is never cleared through this setter.
	 */
	public void setSearchInfo(SearchInfo searchInfo) {
		if(searchInfo != null) {
			this.searchInfo = searchInfo;
		}
	}
	
	/**
	 * Writes the stored filter back into the labels; a null category name or an empty region
	 * string leaves those labels as they are.
	 */
	private void showView() {
		if(searchInfo.getCategoryName() != null) {
			categoryButton.setRightName(searchInfo.getCategoryName());
		}
		if(searchInfo.getSearchRequestParameter() != null) {
			String site = "";
			if(searchInfo.getSearchRequestParameter().province != null) {
				site += searchInfo.getSearchRequestParameter().province + " ";
			}
			if(searchInfo.getSearchRequestParameter().city != null) {
				site += searchInfo.getSearchRequestParameter().city + " ";
			}
			if(searchInfo.getSearchRequestParameter().area != null) {
				site += searchInfo.getSearchRequestParameter().area;
			}
			
			// Province and city each add a trailing space, so province "A" with city "B" and no
			// area gives "A B ".
			if(!StringUtil.isEmpty(site)) {
				cityButton.setRightName(site);
			}
			
			// Stored prices are divided back by 100 with integer division, so 5050 shows as 50,
			// and a null bound becomes 0, which showPrice reads as open. This also writes both
			// bounds back into the request parameter.
			Integer sp = 0;
			Integer ep = 0;
			if(searchInfo.getSearchRequestParameter().startPrice != null) {
				sp = searchInfo.getSearchRequestParameter().startPrice / 100;
			}
			
			if(searchInfo.getSearchRequestParameter().endPrice != null) {
				ep = searchInfo.getSearchRequestParameter().endPrice / 100;
			}
			
			showPrice(sp, ep);
			
			// Passing the stored values back through the show methods writes them into the same
			// parameter again, which leaves them unchanged.
			showUsage(searchInfo.getSearchRequestParameter().stuffStatus);
			
			showTransaction(searchInfo.getSearchRequestParameter().offline);
			
		}
	}
	
	public void setFilterOnChangedListener(FilterOnChangedListener filterOnChangedListener) {
		this.filterOnChangedListener = filterOnChangedListener;
	}
	
	/**
	 * Called from the navigation bar's right button with the edited SearchInfo.
	 */
	public static interface FilterOnChangedListener {
		public void onFilterCompleted(SearchInfo filter);
	}
	
}
